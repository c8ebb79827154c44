/*
 * Receives account-list replies for the login view, stores them in AppConfig.accountList and posts
 * a RefreshAccountTask to the UI thread so the user-id list is rebuilt.
 */
package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.AccountListResponse;

class LoginDataListener implements DataListener {
	
	LoginDataListener(LoginView loginView) {
		owner = loginView;
	}
	/**
	 * Package-visible so RefreshAccountTask can reach the login view.
	 */
	final LoginView owner;
	
	public void error(BaseRequest request) {
		
	}
	
	public void finish(BaseRequest request) {
		
	}
	
	public void handleData(BaseRequest request, ProtocolElement response) {
		// instanceof already rejects null; responses of other types are ignored.
		if (response != null && response instanceof AccountListResponse) {
			AppConfig.accountList = (AccountListResponse) response;
			owner.activity.runOnUiThread(new RefreshAccountTask(this));
		}
	}
	
	public boolean isRecycle() {
		return false;
	}
	
	public void notNetConnection(BaseRequest request) {
		
	}
}
