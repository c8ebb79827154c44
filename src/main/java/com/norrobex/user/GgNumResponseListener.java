/*
 * Receives the reply to the 4479 request built by LoginResponseTask; when its flag is 1 it stores
 * the returned token in AppConfig and persists it through UserInfoStore.
 */
package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.setting2.UserInfoStore;

class GgNumResponseListener implements DataListener {
	
	GgNumResponseListener(LoginResponseTask loginResponseTask) {
		owner = loginResponseTask;
	}
	private final LoginResponseTask owner;
	
	public void error(BaseRequest request) {
		
	}
	
	public void finish(BaseRequest request) {
		
	}
	
	public void handleData(BaseRequest request, ProtocolElement response) {
		// A null response or any flag other than 1 leaves the current token untouched.
		if (response != null) {
			final ActionResponse actionResponse = (ActionResponse) response;
			if (1 == actionResponse.getFlag()) {
				AppConfig.token = actionResponse.getToken();
				UserInfoStore.getInstance().setGgToken(AppConfig.token);
			}
		}
	}
	
	public boolean isRecycle() {
		return false;
	}
	
	public void notNetConnection(BaseRequest request) {
		
	}
}
