/*
 * Relays chapter view events to the reading activity: a download request adds the book to the
 * shelf, and a chosen chapter's URL is jumped to.
 */
package com.norrobex.readpage;

import com.jb.cmreader.introduction.ChapterDirView;

class IntroListener implements ChapterDirView.DirListener {

	final ReadHelpView readHelpView;

	IntroListener(ReadHelpView view) {
		this.readHelpView = view;
	}

	@Override
	public void onDownloadRequested() {
		// 请求添加到书架
		readHelpView.activity.addToBS();
	}

	@Override
	public void onChapterSelected(String netUrl) {
		readHelpView.activity.jump(netUrl);
	}

}
