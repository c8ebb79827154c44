/*
 * Switches the book list screen to its no-record state by hiding the failure, loading and list
 * views.
 */
package com.norrobex.superbook;

import android.view.View;

class EmptyRunnable implements Runnable {
	final SuperBookActivity activity;
	EmptyRunnable(SuperBookActivity activity) {
		this.activity = activity;
	}
	public void run() {
		activity.netFailView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.GONE);
		activity.notRecordView.setVisibility(View.VISIBLE);
		activity.listView.setVisibility(View.GONE);
	}
}
