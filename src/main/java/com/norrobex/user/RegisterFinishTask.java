package com.norrobex.user;

import android.view.View;

/**
 * Hides the loading view once the code check request has ended.
 */
class RegisterFinishTask implements Runnable {
	private final PhoneRegisterView owner;

	RegisterFinishTask(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void run() {
		owner.loadingView.setVisibility(View.GONE);
	}
}
