/*
 * Routes a tap on the net-fail view's retry button to the fragment's onRequestClick, which
 * requests the current page again with size 10.
 */
package com.norrobex.recom;

import android.view.View;

import com.norrobex.view.NetFailShowView;

class OwnerNetFailRetryListener implements NetFailShowView.TryAgainListener {
	final RecommendFragment owner;

	OwnerNetFailRetryListener(RecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void tryAgainClickListener(View v) {
		owner.onRequestClick(v);
	}
}
