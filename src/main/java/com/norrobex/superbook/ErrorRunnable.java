/*
 * Shows the network-failure view in place of the list and loading views, and leaves the no-record
 * view as it is.
 */
package com.norrobex.superbook;

import android.view.View;

class ErrorRunnable implements Runnable {
	final SuperBookActivity activity;
	ErrorRunnable(SuperBookActivity activity) {
		this.activity = activity;
	}
	public void run() {
		activity.listView.setVisibility(View.GONE);
		activity.netFailView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
	}
}
