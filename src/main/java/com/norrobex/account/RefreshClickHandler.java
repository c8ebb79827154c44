package com.norrobex.account;

import android.view.View;

/**
 * The account page's refresh button: asks for the user's info again, at most once in 3 s.
 */
class RefreshClickHandler extends AccountFragment.DebouncedClickListener {
	final AccountFragment owner;

	RefreshClickHandler(AccountFragment owner) {
		owner.super();
		this.owner = owner;
	}

	@Override
	void onDebouncedClick(View v) {
		owner.refreshAccount();
	}
}
