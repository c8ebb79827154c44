/*
 * Shows ChapterClient's dialog for the slot's book and chapter, passing the slot and loader back.
 * onFailure only posts it when slot.chapter is non-null.
 */
package com.jb.reader;

import com.jb.cmreader.ChapterClient;

class RetryRequestTask implements Runnable {
	final ReadPageLoader owner;
	private final ReadPageLoader.PageSlot slot;

	RetryRequestTask(ReadPageLoader owner, ReadPageLoader.PageSlot pageSlot) {
		this.owner = owner;
		this.slot = pageSlot;
	}

	public void run() {
		ChapterClient.getInstance().showDialogOnUiThread(owner.activity, String.valueOf(slot.bookId),
				slot.bookName, String.valueOf(slot.chapter.chapterId),
				slot.chapter.chapterName, slot, owner);
	}
}
