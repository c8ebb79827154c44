/*
 * Hides the login view's progress indicator on the UI thread and does nothing when that view has
 * no progress indicator.
 */
package com.norrobex.user;

import android.view.View;

class HideProgressTask implements Runnable {
	
	HideProgressTask(LoginView loginView) {
		owner = loginView;
	}
	private final LoginView owner;
	
	public void run() {
		if (owner.progressView != null) {
			owner.progressView.setVisibility(View.GONE);
		}
	}
	
}
