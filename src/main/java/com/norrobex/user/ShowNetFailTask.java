/*
 * Switches the avatar screen to its network-failure state by showing the failure view and hiding
 * the loading and content views.
 */
package com.norrobex.user;

import android.view.View;

class ShowNetFailTask implements Runnable {
	final UserAvatarActivity activity;

	ShowNetFailTask(UserAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.netFailView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
		activity.scrollView.setVisibility(View.GONE);
	}
}
