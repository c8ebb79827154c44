package com.norrobex.account;

import android.widget.Toast;

import com.norrobex.util.ToastUtil;

/**
 * Shows a toast (a string resource) for the account page.
 */
class ShowToastRunnable implements Runnable {
	final AccountFragment owner;
	private final int message;

	ShowToastRunnable(AccountFragment owner, int message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		ToastUtil.showToast(owner.activity, message, Toast.LENGTH_SHORT);
	}
}
