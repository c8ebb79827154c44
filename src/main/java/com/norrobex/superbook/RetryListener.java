/*
 * Sends the failure view's try-again click to the activity, whose onRequestClick runs loadData
 * again.
 */
package com.norrobex.superbook;

import android.view.View;

import com.norrobex.view.NetFailShowView;

class RetryListener implements NetFailShowView.TryAgainListener {
	final SuperBookActivity activity;
	RetryListener(SuperBookActivity activity) {
		this.activity = activity;
	}
	public void tryAgainClickListener(View v) {
		activity.onRequestClick(v);
	}
}
