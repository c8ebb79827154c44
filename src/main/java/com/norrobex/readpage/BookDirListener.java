/*
 * Forwards book directory events to the reading activity: a refresh request adds the book to the
 * shelf, and a ready URL is jumped to.
 */
package com.norrobex.readpage;

import com.norrobex.bookdir.BookDirView;

class BookDirListener implements BookDirView.DirListener {

	final ReadHelpView readHelpView;

	BookDirListener(ReadHelpView view) {
		this.readHelpView = view;
	}

	@Override
	public void onRefreshRequested() {
		// 请求添加到书架
		readHelpView.activity.addToBS();
	}

	@Override
	public void onNetUrlReady(String netUrl) {
		readHelpView.activity.jump(netUrl);
	}

}
