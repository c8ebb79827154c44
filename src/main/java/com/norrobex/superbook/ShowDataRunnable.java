/*
 * Puts a received block on screen: it passes the block to the adapter, then shows the list and
 * hides all three status views.
 */
package com.norrobex.superbook;

import android.view.View;

import com.norrobex.protocol.response2.RecBlock;

class ShowDataRunnable implements Runnable {
	final SuperBookActivity activity;
	ShowDataRunnable(SuperBookActivity activity, RecBlock data) {
		this.activity = activity;
		this.data = data;
	}
	private final RecBlock data;
	public void run() {
		// Only style 0 blocks reach the adapter. Other styles still reveal the list, which keeps
		// whatever rows it already held.
		if (data.getStyle() == 0) {
			activity.adapter.setData(data);
		}
		activity.listView.setVisibility(View.VISIBLE);
		activity.netFailView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.GONE);
		activity.notRecordView.setVisibility(View.GONE);
	}
}
