/*
 * Rebuilds the login view's user-id list; posted to the UI thread after a new account list is
 * stored.
 */
package com.norrobex.user;

class RefreshAccountTask implements Runnable {
	
	RefreshAccountTask(LoginDataListener loginDataListener) {
		owner = loginDataListener;
	}
	private final LoginDataListener owner;
	
	public void run() {
		owner.owner.refreshUserIdList();
	}
	
}
