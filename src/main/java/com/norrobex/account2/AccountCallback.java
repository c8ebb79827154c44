/*
 * Handles the server reply to the account sync request built in AccountManager.syncAccount. On
 * success it resets the retry count, drops queued refresh observers and publishes the account
 * info. On a missing connection or an error it queues the manager singleton for a later
 * refreshObservers retry and logs out.
 */
package com.norrobex.account2;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.LoginRequest;
import com.norrobex.setting2.UserInfoStore;

class AccountCallback implements DataListener{
	final AccountManager owner;

	AccountCallback(AccountManager owner){
		this.owner = owner;
	}
	
	@Override
	public void notNetConnection(BaseRequest request) {
		error(request);
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		// Resetting to 0 gives refreshObservers a fresh allowance of five retries after any
		// successful reply.
		owner.refreshRetryCount = 0;
		owner.observers.clear();
		if (data != null) {
			if(data instanceof LoginRequest){
				String oldGgnum = AppConfig.getUserId();
				LoginRequest temp = (LoginRequest)data;
				// Credentials are stored, saved and broadcast only when the returned account
				// differs from the current user id; the same account leaves AppConfig untouched.
				if (!oldGgnum.equals(temp.getAccount())) {
					AppConfig.setUserId(temp.getAccount());
					AppConfig.password = temp.getPassword();
					AppConfig.rememberMe = temp.isRememberMe();
					AppConfig.autoLogin = temp.isAutoLogin();
					UserInfoStore store = UserInfoStore.getInstance();
					store.saveUserInfo();
					owner.broadcastGgnumChange(oldGgnum);
				}
			}
			owner.setInfo(owner.accountInfo);
		}
	}

	@Override
	public void error(BaseRequest request) {
		owner.observers.add(AccountManager.instance);
		owner.logout();
	}

	@Override
	public void finish(BaseRequest request) {
		
	}

}
