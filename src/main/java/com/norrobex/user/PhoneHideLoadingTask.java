/*
 * Hides the phone registration screen's loading indicator; it is posted to the UI thread from
 * finish.
 */
package com.norrobex.user;

import android.view.View;

class PhoneHideLoadingTask implements Runnable {
	final PhoneRegisterLayout owner;

	PhoneHideLoadingTask(PhoneRegisterLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadingView.setVisibility(View.GONE);
	}
}
