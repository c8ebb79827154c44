/*
 * Parses the reply to request 4486, sent after a password-reset login, into AppConfig.idList; the
 * reply text is a comma-separated list of integers.
 */
package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.FunTextRequest;

import java.util.ArrayList;

class GgListResponseListener implements DataListener {
	
	GgListResponseListener(FindPwView findPwView) {
		owner = findPwView;
	}
	private final FindPwView owner;
	
	public void error(BaseRequest request) {
		
	}
	
	public void finish(BaseRequest request) {
		
	}
	
	public void handleData(BaseRequest request, ProtocolElement response) {
		final FunTextRequest data = (FunTextRequest) response;
		final String idText = data.getText();
		if (idText != null && idText.length() != 0) {
			// For example "3,17,42" yields [3, 17, 42]; a non-numeric entry makes Integer.parseInt
			// throw NumberFormatException.
			final String[] idArray = idText.split(",");
			final int size = idArray.length;
			if (size > 0) {
				// The list is replaced rather than appended to, and only for non-empty text; null
				// or empty text leaves the previous idList in place.
				AppConfig.idList = new ArrayList<Integer>();
				for (int i = 0; i < size; i++) {
					final String idstr = idArray[i];
					final int id = Integer.parseInt(idstr);
					AppConfig.idList.add(id);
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
