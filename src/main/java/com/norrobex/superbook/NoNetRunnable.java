/*
 * Hides the list and loading views and shows the network-failure view, and leaves the no-record
 * view as it is.
 */
package com.norrobex.superbook;

import android.view.View;

class NoNetRunnable implements Runnable {
	final SuperBookActivity activity;
	NoNetRunnable(SuperBookActivity activity) {
		this.activity = activity;
	}
	public void run() {
		activity.listView.setVisibility(View.GONE);
		activity.netFailView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
	}
}
