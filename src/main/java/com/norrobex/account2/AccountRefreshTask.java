package com.norrobex.account2;

import android.os.Message;

import com.sytadex.go.account.b.NetworkState;

/**
 * Refreshes run one at a time under owner.lock. The state read here is posted as message 100.
 */
class AccountRefreshTask implements Runnable {
	final AccountManager owner;

	AccountRefreshTask(AccountManager owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		synchronized(owner.lock){
			if(owner.accountControl!=null){
				owner.accountControl.reInitAccount();
				int gold=0;
				if(owner.accountControl.isLogin()){
					if(NetworkState.isConnected(AccountManager.appContext)){
						// Gold is element 1 of getGoldAndScore. It stays 0 unless logged in and
						// NetworkState.isConnected returns true.
						gold=owner.accountControl.getGoldAndScore()[1];
					}
				}else{
					if(NetworkState.isConnected(AccountManager.appContext)){
					}
				}
				
				boolean isLogined = owner.accountControl.isLogin();
				Message msg = new Message();
				msg.what = 100;
				msg.obj = owner.accountControl.getDisplayName();
				msg.arg1 = gold;
				// 1 only when logged in and NetworkState.isConnected passes. Otherwise 0, which the
				// handler treats as a logout.
				msg.arg2 = isLogined&&NetworkState.isConnected(AccountManager.appContext)?1:0;
				owner.handler.sendMessage(msg);
			}
		}
	}

}
