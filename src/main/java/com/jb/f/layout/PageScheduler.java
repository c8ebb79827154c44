/*
 * Runs page layout on a low-priority HandlerThread and keeps a small window of laid-out renderers
 * around the page in focus. Most public calls only post messages, so layout, filling, reset and
 * teardown run in arrival order on that one thread; nextSection, previousSection and hasNext run
 * on the calling thread and move the focus. fillWindow takes renderers from the books list,
 * crossing into the next or previous book, and asks the listener for another book when it runs
 * out; addBook answers those requests. The books list is shared under lock, and cache evictions
 * trim books that have left the window.
 */
package com.jb.f.layout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jb.reader.ui.BufferPool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PageScheduler implements LineCache.LineCacheListener {
	/**
	 * Message codes; each one has its own branch in SchedulerHandler.handleMessage.
	 */
	private static final int MSG_LAYOUT = 1;
	private static final int MSG_APPEND_NEXT_BOOK = 4;
	private static final int MSG_PREPEND_PREV_BOOK = 5;
	private static final int MSG_FILL_WINDOW = 7;
	private static final int MSG_DESTROY = 8;
	private static final int MSG_RELAYOUT = 9;
	private static final int MSG_RESET = 10;
	private static final int MSG_LOAD_PAGE = 11;
	private static final int MSG_UNLOAD_PAGE = 12;
	private static final int MSG_REDRAW_ALL = 13;
	
	/**
	 * MSG_LAYOUT moves state from LAYOUT to LAYOUT_COMPLETE and reset returns it to IDLE;
	 * previousSection, hasNext and isReady only answer once layout is complete.
	 */
	private static final int STATE_IDLE = 1;
	private static final int STATE_LAYOUT = 2;
	private static final int STATE_LAYOUT_COMPLETE = 3;
	
	private int state = STATE_IDLE;
	/**
	 * Start position (chapter's block plus a line index into it), used when the window is empty or
	 * no current page is given.
	 */
	private int chapterIndex;
	private TextSpan chapter;
	
	HandlerThread thread = null;
	Handler handler = null;
	
	/**
	 * Zero-length array used only as the monitor guarding books.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Books in reading order; appends go to the end and prepends to the front, and the window may
	 * span adjacent entries.
	 */
	private LinkedList<TextBlock> books = new LinkedList<TextBlock>();

	
	private LineCache window = null;
	
	/**
	 * Set while the listener has been asked for another book and cleared by addBook, so at most
	 * one request per direction is outstanding.
	 */
	private boolean appendPending, prependPending;
	/**
	 * Renderer last handed to the caller; fillWindow sizes the window around its index.
	 */
	private PageRenderer focus = null;
	
	public int getState() {
		return state;
	}
	
	private SchedulerListener listener = null;
	
	/**
	 * The thread starts before the handler is built so its looper exists; release() later quits
	 * that looper.
	 */
	public PageScheduler() {
		thread = new HandlerThread("PageScheduler");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		handler = new SchedulerHandler(thread.getLooper());
		window = new LineCache(this);
	}
	
	public TextBlock getBook(int i) {
		return books.get(i);
	}
	
	/**
	 * Returns the book after the given one, or null when it is the last one or not in the list.
	 */
	protected TextBlock nextBook(TextBlock book) {
		synchronized (lock) {
			int i = books.indexOf(book);
			if (i < 0 || i >= books.size() - 1) 
				return null;
			
			return books.get(i + 1);
		}
	}
	
	public void loadChapter(TextSpan span, int lineIndex) {
		/*
		 * message 필요한 데이터(chapterIndex, span)만 보내고, 루프 안에서 계산하자.
		 */
		handler.removeMessages(MSG_LAYOUT);
		Message m = handler.obtainMessage(MSG_LAYOUT, lineIndex, 0, span);
		handler.sendMessage(m);
	}
	
	public void loadSection(PageRenderer pl) {
		Message m = handler.obtainMessage(MSG_LOAD_PAGE, pl);
		handler.sendMessage(m);
	}
	
	@Override
	public void onLineEvicted(PageRenderer page, boolean last) {
		if (window.size() <= 0)
			return;
		if (last) {
			PageRenderer line = window.getLine(window.size() - 1);
			TextSpan span = line.getItems().get(line.getItems().size() - 1).owner;
			TextBlock book = span.getBlock();
			synchronized (lock) {
				int e = books.indexOf(book);
				if (e >= 0) {
					while (books.size() - 1 > e)
						books.removeLast();
				}
			}
		} else {
			// Removes exactly as many leading books as precede the anchor book, e.g. 5 books with
			// the anchor at index 2 give e=3, so two are removed and that book becomes first.
			PageRenderer line = window.getLine(0);
			TextSpan span = line.getItems().get(0).owner;
			TextBlock book = span.getBlock();
			synchronized (lock) {
				int e = books.indexOf(book);
				if (e < 0) return;
				e = books.size() - e;
				while (books.size() > e)
					books.removeFirst();
			}
		}
	}
	
	public void setListener(SchedulerListener l) {
		listener = l;
	}
	
	/**
	 * Answer to onAppended/onPrepended: inserts the book at the end or the front. It clears the
	 * pending flag even for a null book, so a later fill may ask again, and a non-null book
	 * triggers a refill when the window already has lines.
	 */
	public boolean addBook(TextBlock book, boolean append) {
		if (append) {
			if (book != null) {
				synchronized (lock) {
					books.add(book);
				}
			}
			appendPending = false;
		} else {
			if (book != null) {
				synchronized (lock) {
					books.add(0, book);
				}
			}
			prependPending = false;
		}
		if (book != null && window.size() > 0)
			handler.sendEmptyMessage(MSG_FILL_WINDOW);
		return true;
	}
	
	public int bookCount() {
		return books.size();
	}
	
	/**
	 * Stores the position without any layout; it is used when the window is next filled from empty
	 * or navigation is asked with no current page.
	 */
	public void setPosition(TextSpan chapter, int lineIndex) {
		this.chapter = chapter;
		chapterIndex = lineIndex;
	}
	
	public void unloadSection(PageRenderer page) {
		Message m = handler.obtainMessage(MSG_UNLOAD_PAGE, page);
		handler.sendMessage(m);
	}
	
	public void refresh() {
		handler.sendEmptyMessage(MSG_FILL_WINDOW);
	}
	
	public boolean hasPrevious(PageRenderer curPage) {
		int i = window.indexOfLine(curPage);
		return i > 0;
	}
	
	/**
	 * Returns the renderer before curPage, making it the focus and acquiring its buffer; null
	 * before layout completes or at the start of the window.
	 */
	public PageRenderer previousSection(PageRenderer curPage) {
		PageRenderer line = null;
		if (curPage != null && state == STATE_LAYOUT_COMPLETE) {
			int i = window.indexOfLine(curPage);
			i--;
			if (i >= 0) {
				line = window.getLine(i);
				focus = line;
			}
		}
		
		if (line != null)
			line.acquireBuffer();
		return line;
	}
	
	public void release() {
		handler.sendEmptyMessage(MSG_DESTROY);
	}
	
	public void relayout() {
		handler.sendEmptyMessage(MSG_RELAYOUT);
	}
	
	/**
	 * With no page, resolves the stored chapter position to the first segment of its renderer;
	 * otherwise returns the segment after the page's last one.
	 */
	private TextLine segmentAfter(PageRenderer page) {
		TextLine segment = null;
		if (page == null) { 
			// no page yet: start at the stored chapter position
			if (chapter != null && chapter instanceof TextSpan) {
				TextBlock block = chapter.getBlock();
				
				 PageRenderer line = block.getLineAt(chapterIndex);
				 if (line != null)
					 segment = line.getItems().get(0);				 
			} 
		} else {
			List<TextLine> items = page.getItems();
			segment = nextSegment(items.get(items.size() - 1));
		}
		return segment;
	}
		
	/*
	 * For a given TextLine segment, this method gets the TextLine segment to be displayed next.
	 */
	private TextLine nextSegment(TextLine segment) {
		TextLine nextSegment = null;
		TextSpan span = segment.owner;
		TextBlock block;
		
		// After a span's last segment, move to the block's next span, or to span 0 of the next
		// book when this was the block's last span; null when there is no such book or span.
		if (segment.lineIndex == span.getLines().size() - 1) { // si es el ultimo segmento de la linea
			block = span.getBlock();
			int nextLineIndex;
			if (span.getLineIndex() == block.getSpanCount() - 1) {
				block = nextBook(block);
				nextLineIndex = 0;				
			} else {
				nextLineIndex = span.getLineIndex() + 1;
			}
			
			if (nextLineIndex < 0 || block == null)
				return null;
			
			TextSpan sp = block.getSpanAt(nextLineIndex);
			if (sp == null)
				return null;
			
			// The span is laid out first so that getLines has lines to return.
			sp.layout();
			nextSegment = sp.getLines().get(0);
		} else {
			int nextSegmentIndex = segment.lineIndex + 1;
			nextSegment = span.getLines().get(nextSegmentIndex);
		}
		
		return nextSegment;
	}
			
	/**
	 * With a page, true when it is in the window and not last; with none, true when the window
	 * holds a renderer starting at the chapter position's segment.
	 */
	public boolean hasNext(PageRenderer curPage) {
		boolean out = false;
		if (state == STATE_LAYOUT_COMPLETE) {
			if (curPage != null) {
				int i = window.indexOfLine(curPage);
				out = (i >= 0 && i < window.size() - 1);
			} else {
				TextLine cursor = segmentAfter(curPage);
				if (cursor != null) {
					out = window.containsLineStart(cursor);
				}
			}
		}
		
		return out;
	}
	
	
	/*
	 * Get the next (visible for user) section
	 */
	public PageRenderer nextSection(PageRenderer curPage) {
		
		// The renderer after curPage, or for a null page the one starting at the stored position;
		// a found renderer becomes the focus and has its buffer acquired.
		PageRenderer next = null;
		if (curPage != null) {
			int i = window.indexOfLine(curPage) + 1;
			next = window.getLine(i);
		} else {
			TextLine cursor = segmentAfter(curPage);
			next = window.getLineByStart(cursor);
		}
		if (next != null) {
			focus = next;
		}
		
		if (next != null)
			next.acquireBuffer();
		
		return next;
	}
	
	public void redrawAll() {
		Message m = handler.obtainMessage(MSG_REDRAW_ALL);
		handler.sendMessage(m);
	}
	
	public boolean isReady() {
		return window.size() > 0 && state == STATE_LAYOUT_COMPLETE;
	}
	
	public void reset() {
		handler.sendEmptyMessage(MSG_RESET);
	}
	
	private void resetState() {
		// Queued fill, append, prepend and relayout messages are dropped, so none of them
		// run against the cleared state.
		handler.removeMessages(MSG_RESET);
		handler.removeMessages(MSG_FILL_WINDOW);
		handler.removeMessages(MSG_RELAYOUT);
		handler.removeMessages(MSG_APPEND_NEXT_BOOK);
		handler.removeMessages(MSG_PREPEND_PREV_BOOK);
    	
		// After dropping the queued messages, it clears focus, pending flags, the window and the
		// books, then notifies the listener.
		focus = null;
    	appendPending = prependPending = false;
    	state = STATE_IDLE;
    	
    	window.evictAll();
    	synchronized (lock) {
    		books.clear();			
		}
		
	    	
    	if (listener != null)
    		listener.onReset();
	}
	
	/**
	 * First lays out every book whose lines are missing or stale, working on a snapshot of books
	 * copied under lock. Then it tops up the window to WINDOW_SIZE renderers after the focus and
	 * WINDOW_SIZE before it, crossing book boundaries. Whichever direction runs out asks the
	 * listener for another book.
	 */
	private void fillWindow() {
		List<TextBlock> bookList;
		synchronized (lock) {
			bookList = new ArrayList<TextBlock>(books);
		}
		for (int bookIndex = 0; bookIndex < bookList.size(); bookIndex++) {
			TextBlock block = bookList.get(bookIndex);
			List<TextSpan> spans = block.getSpans();
			if (spans.size() == 0)
				continue;
			if (spans.get(0).isLayoutStale())
				block.clearLines();
			
			if (block.getLineCount() <= 0 )
				TextSpan.layoutBlocks(block, spans);
		}
	
		/*
		 * fill the window with lines (the lines are retrieved from the book)
		 */
		int lineIndex = window.indexOfLine(focus);
		if (lineIndex < 0)
			lineIndex = 0;
		final int WINDOW_SIZE = 2;
		
		// Renderers still needed after the focus: window size 3 with focus at 1 gives 2 - (3 - 1)
		// + 1 = 1, so one more is appended.
		int takeCount = WINDOW_SIZE - (window.size() - lineIndex) + 1; 
		if (takeCount > 0) {
			PageRenderer line = null;;
			if (window.size() > 0)
				line = window.getLine(window.size() - 1);
			
			
			for (int count = 0; count < takeCount; count++) {
				// Empty window: start at the stored position, falling back to the block's first
				// line and saving its start as the new position.
				if (line == null && chapter != null) {
					TextBlock block = chapter.getBlock();
					line = block.getLineAt(chapterIndex);
					if (line == null) {
						line = block.getLine(0);
						if (line != null)
							chapterIndex = line.getRangeStart();
					}
				} else if (line != null && line.isContinued()) {
					// take the following line, moving on to the next book after the last one
					TextBlock block = line.getOwner();
					if (block.isLastLine(line)) {
						synchronized (lock) {
							int bookIndex = books.indexOf(block) + 1;
							if (bookIndex < books.size())
								line = books.get(bookIndex).getLine(0);
							else line = null;
						}
					} else 
						line = line.getOwner().getNextLine(line);
				} else
					break;
				
				if (line == null)
					break;
				window.addLine(line, true);
				
			}        		
			if (line == null || !line.isContinued()) {    // if the segment "line" still has lines, just continue. Otherwise look for another segment
				if (!appendPending)
					handler.sendEmptyMessage(MSG_APPEND_NEXT_BOOK);
			}
		}
		   
		/*
		 * perpend lines tp the window
		 */
		takeCount = WINDOW_SIZE - lineIndex;
		if (window.size() > 0) {
			PageRenderer line = window.getLine(0);
			for (int count = 0; count < takeCount; count++) {
				TextBlock block;
				block = line.getOwner();
				if (block.isFirstLine(line)) {
					synchronized (lock) {
						int bookIndex = books.indexOf(block) - 1;
						if (bookIndex >= 0) 
							line = books.get(bookIndex).getLastLine();
						else line = null;
					}
				} else
					line = line.getOwner().getPreviousLine(line);
				// line: the line before the first one shown in the window
				if (line == null)
					break;
				window.addLine(line, false);
			}
			
			if (line == null || !line.isContinued()) {    // if the segment "line" still has lines, just continue. Otherwise look for another segment
				if (!prependPending)
					handler.sendEmptyMessage(MSG_PREPEND_PREV_BOOK);
			}
		}
	}
	
	/**
	 * Handles every message on the scheduler thread, so the window, focus and state change here
	 * one message at a time.
	 */
	class SchedulerHandler extends Handler {
		public SchedulerHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Clears the window and buffer pool, stores the new position, fills around it and
			// calls onLoaded; a queued reset is dropped first so it cannot wipe this layout.
			if (msg.what == MSG_LAYOUT) {
				
				state = STATE_LAYOUT;
				
				handler.removeMessages(MSG_RESET);
				
				TextSpan span = (TextSpan)msg.obj;
				int chapterIndex = msg.arg1;
		 
				window.evictAll();
		    	BufferPool.getInstance().clear();
		    	
		    	chapter = span;
	    		PageScheduler.this.chapterIndex = chapterIndex;
	    		focus = null;
	    		fillWindow();
	    	    state = STATE_LAYOUT_COMPLETE;

	    		if (listener != null)
	    			listener.onLoaded();
	    		
			} else if (msg.what == MSG_APPEND_NEXT_BOOK) {
				// Ignored while a request is outstanding; addBook clears the flag when the
				// listener answers.
				if (appendPending)
					return;
	    		if (listener != null && books.size() > 0) {
	    			appendPending = true;
	    			listener.onAppended(books.get(books.size() - 1));
	    		}
			} else if (msg.what == MSG_PREPEND_PREV_BOOK) {
				if (prependPending)
					return;
	    		if (listener != null && books.size() > 0) {
	    			prependPending = true;
	    			listener.onPrepended(books.get(0));
	    		}
			} else if (msg.what == MSG_FILL_WINDOW) {
				fillWindow();
				if (listener != null)
					listener.onBooksChanged();
			} else if (msg.what == MSG_DESTROY) {
		    	// Quitting the looper ends the thread, so anything posted after release is not
		    	// handled.
		    	focus = null;
		    	books.clear();
		    	window.clear();
		    	
		    	BufferPool.getInstance().release();
		    	
				handler.getLooper().quit();
			} else if (msg.what == MSG_RELAYOUT) {
				// Each renderer is hidden while it reloads and shown again afterwards.
				int count = window.size();
				for (int i = 0; i < count; i++) {
					window.getLine(i).setVisible(false);
					window.getLine(i).load();
					window.getLine(i).setVisible(true);
				}
					
				if (listener != null)
					listener.onLoaded();
			} else if (msg.what == MSG_LOAD_PAGE) {
				PageRenderer pl = (PageRenderer)msg.obj;
				pl.load();
				if (listener != null) 
					listener.postInvalidate();
			} else if (msg.what == MSG_RESET) {
				resetState();
			} else if (msg.what == MSG_UNLOAD_PAGE) {
				// Unloading only marks the renderer for redraw and asks for an invalidate.
				PageRenderer pl = (PageRenderer)msg.obj;
				pl.markRedraw();
				if (listener != null)
					listener.postInvalidate();
			} else if (msg.what == MSG_REDRAW_ALL) {
				int count = window.size();
				for (int i = 0; i < count; i++)
					window.getLine(i).redraw();
				
				if (listener != null)
					listener.postInvalidate();
			}
		}
	}
	
	/**
	 * Every callback is invoked from the scheduler thread, inside handleMessage or the methods it
	 * calls.
	 */
	public static interface SchedulerListener {
		public void onBooksChanged();
		public void onAppended(TextBlock lastBook);
		public void onPrepended(TextBlock firstBook);
		public void onReset();
		public void postInvalidate();
		public void onLoaded();
	}

	public TextSpan getChapter() {
		return chapter;
	}
	
	public int getChapterIndex() {
		return chapterIndex;
	}
}
