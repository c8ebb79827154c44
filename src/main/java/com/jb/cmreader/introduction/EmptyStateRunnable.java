/*
 * After a failed request, chapters already loaded stay visible with the footer in state 2; with
 * nothing loaded, the footer hides and the retry view shows.
 */
package com.jb.cmreader.introduction;

import android.view.View;

class EmptyStateRunnable implements Runnable {
	final ChapterDirView owner;

	EmptyStateRunnable(ChapterDirView owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.adapter.getItems() != null
				&& owner.adapter.getItems().size() > 0) {
			owner.footerView.setVisibility(View.VISIBLE);
			owner.footerView.setState(2);
		} else {
			owner.footerView.setVisibility(View.INVISIBLE);
			owner.netFailView.setVisibility(View.VISIBLE);
		}
	}
}
