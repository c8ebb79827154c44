/*
 * Displays a loaded slot on the UI thread. It builds the reader view if none exists and the screen
 * is open, turns the slot into a PageItem for the reader, and then closes the tip dialog.
 */
package com.jb.reader;

import com.jb.reader.model.PageItem;

class ShowChapterTask implements Runnable {
	final ReadPageLoader owner;
	private final ReadPageLoader.PageSlot slot;

	ShowChapterTask(ReadPageLoader owner, ReadPageLoader.PageSlot pageSlot) {
		this.owner = owner;
		this.slot = pageSlot;
	}

	public void run() {
        if ((null != owner.pageView) == false) {
            if ((1 == owner.screenState)){
                owner.attachReaderView();
            }
        }
        String chapterName = (null != slot.chapter && null != slot.chapter.chapterName) ? slot.chapter.chapterName : "";
        PageItem pageEntry = owner.createPageEntry(null, chapterName, slot.content, slot.pageIndex, owner.bookId, null != slot ? slot.flowId : -1);
		// After release the reader is null, so only the tip dialog is closed.
		if (null != owner.reader) {
			owner.reader.setCurrent(String.valueOf(owner.bookId2), pageEntry, (1 == owner.screenState ? true : false));
		}
		owner.dismissTipDialog();
	}
}
