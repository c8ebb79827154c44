/*
 * Hides the registration view's loading indicator, and is posted to the UI thread when a request
 * finishes.
 */
package com.norrobex.user;

import android.view.View;

class HideRegisterLoadingTask implements Runnable {
	final RegistrationView owner;

	HideRegisterLoadingTask(RegistrationView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadingView.setVisibility(View.GONE);
	}
}
