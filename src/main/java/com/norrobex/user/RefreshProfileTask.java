/*
 * Calls the edit-profile activity's initViews again; it touches views, so it is run on the UI
 * thread.
 */
package com.norrobex.user;

class RefreshProfileTask implements Runnable {
	
	RefreshProfileTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}
	private final EditUserInfoActivity activity;
	
	public void run() {
		activity.initViews();
	}
	
}
