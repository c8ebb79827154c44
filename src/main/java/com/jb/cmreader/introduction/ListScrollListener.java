package com.jb.cmreader.introduction;

import com.norrobex.view.ListViewExt;

/**
 * Starts a fresh catalog request when the list reports scroll state 2.
 */
class ListScrollListener implements ListViewExt.LoadMoreListener {
	final ChapterDirView owner;

	ListScrollListener(ChapterDirView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore(int state) {
		// load the next part unless a load is already running
		if (owner.footerView.getState() != 3
				&& state == 2) {
			owner.loadChapters(true);
		}
	}
}
