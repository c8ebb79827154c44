/*
 * Tapping the retry view hides it and reloads the catalogue without forcing a re-request.
 */
package com.jb.cmreader.introduction;

import android.view.View;

import com.norrobex.view.NetFailShowView;

class NetFailRetryListener implements NetFailShowView.TryAgainListener {
	final ChapterDirView owner;

	NetFailRetryListener(ChapterDirView owner) {
		this.owner = owner;
	}

	@Override
	public void tryAgainClickListener(View view) {
		owner.netFailView.setVisibility(View.GONE);
		owner.loadChapters(false);
	}
}
