package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.FunTextRequest;

import java.util.ArrayList;

/**
 * Takes the comma-separated ids of request 4486 ("3,15,7") into AppConfig.idList; null or empty
 * text keeps the previous list.
 */
class MonthlyBookListListener implements DataListener {
	private final PhoneRegisterView owner;

	MonthlyBookListListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void error(BaseRequest request) {
	}

	public void finish(BaseRequest request) {
	}

	public void handleData(BaseRequest request, ProtocolElement response) {
		if (response instanceof FunTextRequest) {
			String idText = ((FunTextRequest) response).getText();
			if (idText != null && idText.length() != 0) {
				String[] ids = idText.split(",");
				if (ids.length > 0) {
					AppConfig.idList = new ArrayList<Integer>();
					for (String id : ids) {
						AppConfig.idList.add(Integer.parseInt(id));
					}
				}
			}
		}
	}

	public boolean isRecycle() {
		return false;
	}

	public void notNetConnection(BaseRequest request) {
	}
}
