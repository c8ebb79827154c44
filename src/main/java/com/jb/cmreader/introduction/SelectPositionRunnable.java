/*
 * Scrolls the chapter list to one row when run; jumpToChapter uses it for off-screen chapters.
 */
package com.jb.cmreader.introduction;

class SelectPositionRunnable implements Runnable {
	final ChapterDirView owner;

	SelectPositionRunnable(ChapterDirView owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	private final int position;

	public void run() {
		owner.listView.setSelection(position);
	}
}
