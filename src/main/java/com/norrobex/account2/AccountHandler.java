/*
 * Applies the what=100 messages that AccountRefreshTask posts from its worker thread, on the
 * thread this Handler is bound to. When arg2 is 1 it fills the manager's AccountInfo from the
 * account control and the arg1 gold, copies the ids into AppConfig and starts syncAccount. When
 * arg2 is 0 it logs out.
 */
package com.norrobex.account2;

import android.os.Handler;
import android.os.Message;

import com.sytadex.go.account.GOAccountPurchaseSDK;
import com.norrobex.AppConfig;

class AccountHandler extends Handler {
	final AccountManager owner;
	AccountHandler(AccountManager owner){
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 100:
			boolean isLogined=msg.arg2==1;
			if(isLogined){
				// After logout accountInfo is null, so a later successful refresh has to recreate
				// it.
				if(owner.accountInfo == null) {
					owner.accountInfo = new AccountInfo();
				}
				owner.accountInfo.nickname = String.valueOf(owner.accountControl.getDisplaNickName());
				owner.accountInfo.userId = owner.accountControl.getUserId();
				owner.accountInfo.goId = GOAccountPurchaseSDK.getGoId(AccountManager.appContext);
				owner.accountInfo.gold = msg.arg1;
				
				AppConfig.goId = owner.accountInfo.goId;
				AppConfig.goUserId = owner.accountInfo.userId;
				owner.syncAccount();
			} else {
				if(msg.arg2==0){
					owner.logout();
				}
			}
		}
	}

}
