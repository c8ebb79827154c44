/*
 * Holds an ordered list of page items for one book source, matching pages by start and end values
 * rather than identity. The controller's handler calls prependAndNotify and moveForward, which
 * fetch a neighbouring page from the source, add it at the front or back, and tell ReadView to
 * load it. canAppend, canPrepend and isAdjacentBefore decide where a page belongs.
 */
package com.jb.reader.control;

import com.jb.cache.ReadView;
import com.jb.pagecache.BookFile;
import com.jb.reader.model.PageItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a small window (at most five) of recently loaded pages.
 */
public class ReadHistory {
	protected List<PageItem> entries;
	protected ArrayList<Byte> pendingBytes;
	BookFile source;
	ReaderController controller = null;
	protected boolean dirty;

	public ReadHistory(ReaderController controller) {
		entries = new LinkedList<PageItem>();
		dirty = false;
		pendingBytes = new ArrayList<Byte>();
		this.controller = controller;
	}

	private boolean isEmpty() {
		return entries.size() == 0;
	}

	public PageItem getPrevious(PageItem entry) {
		int pos = indexOf(entry);
		if (pos < 1) {
			return null;
		}
		return entries.get(pos - 1);
	}

	public BookFile getSource() {
		return source;
	}

	public synchronized boolean insertAt(int pos, PageItem entry) {
		// A page with the same start and end as one already held is rejected, so callers see false
		// for duplicates.
		if (-1 != indexOf(entry))
			return false;
		entries.add(pos, entry);
		// Trimming happens only for a front insert, which drops the last page; an insert anywhere
		// else can leave more than five.
		if (entries.size() > 5 && 0 == pos) {
			entries.remove(entries.size() - 1);
		}
		return true;
	}

	public PageItem getNext(PageItem entry) {
		int pos = indexOf(entry);
		// Null when the page is absent or is already the last one.
		if (-1 == pos || pos > entries.size() - 2) {
			return null;
		}
		return entries.get(pos + 1);
	}

	public void clear() {
		dirty = false;
		entries.clear();
	}

	int indexOf(PageItem entry) {
		int n;
		n=0;
		while (n < entries.size()) {
			PageItem ir = entries.get(n);
			if (ir.getStart() == entry.getStart()
					&& ir.getEnd() == entry.getEnd()) {
				return n;
			}
			++n;
		}
		return -1;
	}

	boolean isAdjacentBefore(PageItem entry) {
		if (entry == null) {
			return false;
		}
		if (isEmpty())
			return false;
		// True when the first page's end is one past the given page's end, for example first end
		// 11 and given end 10.
		return entries.get(0).getEnd() == entry.getEnd() + 1;
	}

	void prependAndNotify(PageItem entry) {
		if (source == null || entry == null) {
			return;
		}
		PageItem prev;
		prev = source.pageAfter(entry);
		// A missing neighbour makes the controller check whether the book file is still there.
		if (prev == null) {
			ReaderController.getInstance().checkFile(controller.filePath);
			return;
		}
		// A neighbour with no payload is given kind 1 and a single-space payload before insertion.
		if (prev.payload == null) {
			prev.kind= 1;
			prev.payload= " ";
		}

		insertAt(0, prev);
		ReadView reader = ReadView.getInstance();
		if (reader != null) {
			reader.loadChapterWhenPrefetch(prev);
		}
	}

	void moveForward(PageItem entry) {
		if (source == null || entry == null) {
			return;
		}
		PageItem next;

		next = source.previousPage(entry);

		if (next == null) {
			ReaderController.getInstance().checkFile(controller.filePath);
			return;
		}
		appendEntry(next);
		ReadView reader = ReadView.getInstance();
		if (reader != null) {
			reader.loadChapterWhenReady(next);
		}
	}

	boolean isValidPrevious(PageItem entry) {
		return entry != null&&source.canSplit(entry);
	}

	boolean isValidNext(PageItem entry) {
		if (entry == null)
			return false;
		return source.isMixable(entry);
	}

	synchronized boolean canPrepend(PageItem entry) {
		// Only pages whose start equals the controller's bookId qualify; an empty history accepts
		// any such page.
		if (entry == null || entry.getStart() != controller.bookId) {
			return false;
		}
		if (entries.size() <= 0)
			return true;
		return source.isContinuous(entries.get(entries.size() - 1), entry);
	}

	synchronized boolean canAppend(PageItem entry) {
		if (entry == null || entry.getStart() != controller.bookId) {
			return false;
		}
		if (entries.size() <= 0)
			return true;
		// Continuity is checked from the given page into the current first page, the reverse of
		// canPrepend, which checks from the last page.
		return source.isContinuous(entry, entries.get(0));
	}

	public synchronized boolean appendEntry(PageItem entry) {

		if (-1 != indexOf(entry))
			return false;

		entries.add(entry);

		// Appending past five drops the page at the front.
		if (entries.size() > 5) {
			entries.remove(0);
		}
		return true;
	}

}
