package com.norrobex.user;

import android.text.InputType;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.messages.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.util.UrlParams;

/**
 * Applies the reply to the code check of phone registration on the UI thread. A message without
 * "200" is shown from its 4th character on; otherwise the user is signed in by phone and the token
 * is asked for with request 4479, whose reply this task also takes.
 */
class RegisterResponseTask implements Runnable, DataListener {
	private final PhoneRegisterView owner;
	private final ProtocolElement response;

	RegisterResponseTask(PhoneRegisterView owner, ProtocolElement response) {
		this.owner = owner;
		this.response = response;
	}

	public void run() {
		if (response instanceof AccountResponse) {
			AccountResponse accountResponse = (AccountResponse) response;
			String msg = accountResponse.getMsg();
			if (-1 == msg.indexOf("200")) {
				owner.activity.showTipDialog(-2090, null, msg.substring(4),
						owner.activity.getString(R.string.tip_title), owner.activity.getString(R.string.sure),
						owner.activity.getString(R.string.cancel), "", "");
				owner.phoneCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				owner.phoneCodeEdit.clearFocus();
				owner.okButton.requestFocus();
			} else {
				UserInfoStore.getInstance().setPhoneLogin(true);
				owner.onLoginResult(accountResponse);
				UserInfo info = accountResponse.getUserInfo();
				String url = UrlParams.buildFunUrl(4479);
				url = UrlParams.setParam(url, "imei", AppConfig.imei);
				url = UrlParams.setParam(url, "mac", AppConfig.macAddress);
				url = UrlParams.setParam(url, "gg", info.getUserId());
				url = UrlParams.setParam(url, "imsi", AppConfig.pageTurnMode);
				url = UrlParams.setParam(url, "phone", info.getMobile() != null ? info.getMobile() : "");
				url = UrlParams.setParam(url, "loginclass", 2);
				BaseRequest request = new BaseRequest(url);
				request.setParseMode(ProtocolType.ACTION_RESULT);
				request.setListener(this, true);
				request.execute();
			}
		}
	}

	public void handleData(BaseRequest request, ProtocolElement element) {
		if (element instanceof ActionResponse && 1 == ((ActionResponse) element).getFlag()) {
			AppConfig.token = ((ActionResponse) element).getToken();
			UserInfoStore.getInstance().setGgToken(AppConfig.token);
		}
	}

	public void error(BaseRequest request) {
	}

	public void finish(BaseRequest request) {
	}

	public boolean isRecycle() {
		return false;
	}

	public void notNetConnection(BaseRequest request) {
	}
}
