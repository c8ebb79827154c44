package com.norrobex.account;

/**
 * Redraws the account page from the user info the fragment holds.
 */
class RefreshRunnable implements Runnable {
	final AccountFragment owner;

	RefreshRunnable(AccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refreshAccountView();
	}
}
