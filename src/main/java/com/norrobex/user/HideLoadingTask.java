/*
 * Hides the find-password view's loading indicator; posted to the UI thread when a request
 * finishes.
 */
package com.norrobex.user;

import android.view.View;

class HideLoadingTask implements Runnable {
	
	HideLoadingTask(FindPwView findPwView) {
		owner = findPwView;
	}
	private final FindPwView owner;
	
	public void run() {
		owner.loadingView.setVisibility(View.GONE);
	}
	
}
