/*
 * Retry handler for the net-fail view: a tap reloads the owner's book data through its listener,
 * using the owner's current bookId.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.view.NetFailShowView;

class RetryClickListener implements NetFailShowView.TryAgainListener {
	final BookIntroView owner;

	RetryClickListener(BookIntroView outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void tryAgainClickListener(View v) {
		owner.listener.loadBookData(owner.bookId);
	}
}
