/*
 * Runs on the UI thread with the reply to the password-reset SMS check. On failure it shows the
 * server message in a tip dialog. On success it marks phone login, updates the stored account
 * through FindPwView.onLoginSuccess, and then sends a 4479 request whose reply
 * GgNumResponseListener turns into a token.
 */
package com.norrobex.user;

import android.text.InputType;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.messages.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.util.UrlParams;

class LoginResponseTask implements Runnable {
	
	LoginResponseTask(FindPwView findPwView, final ProtocolElement response) {
		owner = findPwView;
		this.response = response;
	}
	private final FindPwView owner;
	private final ProtocolElement response;
	
	public void run() {
		if (response instanceof AccountResponse) {
			final AccountResponse accountResponse = (AccountResponse) response;
			final String msg = accountResponse.getMsg();
			// A message without "200" is a failure; the text after its 4-character prefix is shown
			if (-1 == msg.indexOf("200")) {
				final String errorMsg = msg.substring(4);
				owner.activity.showTipDialog(-2090, null, errorMsg,
						owner.activity.getString(R.string.tip_title), owner.activity.getString(R.string.sure), 
						owner.activity.getString(R.string.cancel), "", "");
				// Resets the code field to plain text input and moves focus to the OK button after
				// the failure dialog is shown.
				owner.codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				owner.codeEdit.clearFocus();
				owner.okButton.requestFocus();
			} else {
				UserInfoStore.getInstance().setPhoneLogin(true);
				// onLoginSuccess updates AppConfig and navigates back to the account page before
				// the token request below is sent.
				owner.onLoginSuccess(accountResponse);
				final UserInfo info = accountResponse.getUserInfo();
				String url = UrlParams.buildFunUrl(4479);
				url = UrlParams.setParam(url, "imei", AppConfig.imei);
				url = UrlParams.setParam(url, "mac", AppConfig.macAddress);
				url = UrlParams.setParam(url, "gg", info.getUserId());
				url = UrlParams.setParam(url, "imsi", AppConfig.pageTurnMode);
				// A missing mobile is sent as an empty phone parameter rather than left out.
				if (info.getMobile() != null) {
					url = UrlParams.setParam(url, "phone", info.getMobile());
				} else {
					url = UrlParams.setParam(url, "phone", "");
				}
				url = UrlParams.setParam(url, "loginclass", 2);
				final BaseRequest request = new BaseRequest(url);
				request.setParseMode(ProtocolType.ACTION_RESULT);
				request.setListener(new GgNumResponseListener(this), true);
				request.execute();
			}
		}
	}
	
}
