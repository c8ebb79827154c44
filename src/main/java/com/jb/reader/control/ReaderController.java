/*
 * Controls a single reader session. startAt or startFromSegment packs a StartPoint, and
 * startPlayback runs it on a StartThread or keeps the newest request waiting. That thread resolves
 * the start page from the book file, then applyQueued copies the request's fields into this
 * singleton. Page navigation then travels as messages to a ReaderHandler on its own HandlerThread,
 * which updates the shared ReadHistory and tells ReadView which chapter to load, while events go
 * out through the EngineCallback. The handler ignores messages until started is true, and
 * setEngine must come before a start because startPlayback calls engine.reset directly.
 */
package com.jb.reader.control;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jb.cache.ReadView;
import com.jb.core.control.EngineCallback;
import com.jb.pagecache.BookCache;
import com.jb.pagecache.BookFile;
import com.jb.pagecache.TextPageCache;
import com.jb.reader.model.MarkedBook;
import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.jb.reader.model.ReadMark;
import com.jb.reader.search.KeywordSearcher;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ReaderController extends StartPoint {

	/**
	 * Picks the message codes used by sendEntryMessageAlt and sendEntryMessage: 1 and 2 when true,
	 * 9 and 160 otherwise.
	 */
	public static boolean legacyMode = true;
	private static ReaderController instance;
	/**
	 * Guards the handoff between the running StartThread and queuedStart.
	 */
	private static final Object lock = new Object();
	/**
	 * Set by applyQueued to the resolved start page and sent with message 164 by
	 * notifyStateChanged.
	 */
	private static PageItem currentEntry = null;

	/**
	 * Get the ReaderController Instance
	 * 
	 * @return ReaderController
	 */
	public static ReaderController getInstance() {
		if (instance == null) {
			instance = new ReaderController();
		}
		return instance;
	}

	boolean started =false;
	public EngineCallback engine;
	KeywordSearcher tts = null;
	HandlerThread handlerThread = null;
	private ReaderHandler handler;
	private StartThread startThread = null;
	private boolean handlerReady = false;
	private StartPoint queuedStart = null;
	/**
	 * True while the handler runs message 1, 2, 161 or 162.
	 */
	private boolean handling = false;
	MarkedBook markedBook;
	String currentKey;
	boolean paused = false;
	int pendingState=-1;
	private void startHandler() {
		// handlerReady stops later calls from startAt and startFromSegment from spawning a second
		// thread.
		if (!handlerReady) {
			handlerThread = new HandlerThread("GReaderControl");
			handlerThread.start();
			handler = new ReaderHandler(handlerThread.getLooper());
			handlerReady = true;
		}
	}

	static BookFile openBook(int bookId, String path, int mode, BookFile currentBook) {
		// Reuses the current book when its id matches. Otherwise it asks BookCache, and when that
		// also yields null it reports through loadFile and returns null.
		if (currentBook == null || currentBook.bookId != bookId) {
			currentBook = BookCache.getInstance().getBook(bookId, mode, path);
			if (currentBook == null) {
				getInstance().loadFile(path);
			}
		}
		return currentBook;
	}
	public void onEngineEvent(Object msg)
	{
	}
	static PageItem resolveEntry(StartPoint startEntry) {
		BookFile bookFile = openBook(startEntry.bookId, startEntry.filePath, startEntry.openMode,
				startEntry.history.source);
		// The resolved book replaces the history's source, even when it is null.
		startEntry.history.source = bookFile;

		PageItem entry = null;

		if (bookFile != null) {
			// A non-negative progress wins. Otherwise a non-negative position picks the page by
			// chapter and position, else chapter and segment ids are used. The fallbacks are the
			// chapter's first page, then the book's first page.
			if (startEntry.progress >= 0F) {
				entry = bookFile.pageAtProgress(startEntry.progress);
			} else {
				
					
					if(startEntry.position >=0)
					{
						entry =bookFile.findPage(startEntry.chapterId, startEntry.position);
						
					}else
					entry = bookFile.pageAt(startEntry.chapterId, startEntry.segmentId);
					
					if (entry == null) {
						entry = bookFile.findPage(startEntry.chapterId,0);
					}
					if (entry == null) {
						entry = bookFile.findPage(0,0);
					}
				 
			}
			if (entry == null) {
				getInstance().loadFile(startEntry.filePath);
			} else {
				// For segment-based starts outside mode 2, an unset chapterIndex of -1 takes the
				// segment id.
				if (startEntry.progress<0F&&startEntry.openMode!= 2 &&entry.chapterIndex==-1)
				{
					entry.chapterIndex= startEntry.segmentId	;
				}
				// An opening page whose payload length equals chapterIndex is stepped back one;
				// for example payload "abc" with chapterIndex 3 becomes 2.
				if(entry.isOpening()&&((String) entry.payload).length()==entry.chapterIndex)
				{
					entry.chapterIndex--;
				}

			}
		}

		return entry;
	}

	private ReaderController() {
		createHistory(this);
		startHandler();
	}

	private void applyQueued(StartPoint queued, PageItem first) {
		started=true;
		int oldid = bookId;
		
		bookId = queued.bookId;
		// Mark data is reloaded only when the book actually changes.
		if (oldid != bookId) {
			reloadChapter(null);
			
		}
		filePath = queued.filePath;
		openMode = queued.openMode;
		progress = queued.progress;
		chapterId = queued.chapterId;
		segmentId= queued.segmentId;
		position = queued.position;
		// The request's history replaces the current one; it is a new history when engine.reset
		// returned false in startAt or startFromSegment.
		history = queued.history;

		currentEntry = first;
		refreshEngine();

	}

	private boolean isActiveState(int state) {
		// Only states 1 to 4 count as active for notifyStateChanged.
		return 1 == state || 2 == state || 3 == state || 4 == state;
	}

	public void setCurrent(String key, PageItem entry, boolean b) {
		if (key == null || entry == null || entry.payload == null)
			return;
		bookId = entry.getStart();
		if (!b) {
			// With b false, the same key and a non-empty history, a continuous page is queued to
			// the handler: 162 (front insert) for a page leading into the first page, 161 (append)
			// for one following the last page. A page fitting neither is dropped; any other case
			// resets through applyEntry.
			if (currentKey != null && currentKey.equals(key)
					&& history.entries.size() > 0) {
				if (history.canAppend(entry)) {
					Message indexMsg = handler.obtainMessage();
					indexMsg.obj = entry;
					indexMsg.what = 162;
					handler.sendMessage(indexMsg);
					return;
				} else if (history.canPrepend(entry)) {
					Message indexMsg = handler.obtainMessage();
					indexMsg.obj = entry;
					indexMsg.what = 161;
					handler.sendMessage(indexMsg);
					return;
				}
				return;
			}
		}
		currentKey = key;
		applyEntry(entry );

	}

	private void applyEntry(PageItem entry ) {

		bookId = entry.getStart();
		
		// Marks of the previous book are cleared before reloadChapter fetches the new ones.
		if(markedBook!=null)
		{
			markedBook.clearMarks();
			markedBook=null;
		}
		started=true;
		reloadChapter(null);
		refreshEngine();
		boolean success=	true;
		// A page ending just before the first page goes to the front, any other to the back. A
		// duplicate returns false, and then ReadView is not told.
		if (history.isAdjacentBefore(entry)) {
			success= history.insertAt(0, entry);
		}else
			success=		 history.appendEntry(entry);
		ReadView reader = ReadView.getInstance();
		if (success&& reader != null) {

			reader.onChapterLoaded(entry);
		}

	}

	public boolean isFinished(PageItem entry) {
		return entry.getDepth() == 0;
	}

	public int getState() {
		return openMode;
	}

	void notifyEngine(int event, int state) {

		engine.onMessage(event, state);

	}

	public void speakRange(int bookid, int chapterId, int charIndex,
			String text, float progress, int segmentId) {
		engine.onPositionChanged(bookid, chapterId, charIndex, text, progress, segmentId);
	}
	

	class ReaderHandler extends Handler {
		public ReaderHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving before a start completes, or after stopPlayback, are dropped.
			if (started== false) {
				return;
			}
			ReadView reader = null;
			// Any exception is printed and swallowed, so one bad message does not stop the looper
			// thread.
			try {
				switch (msg.what) {
				case 1: {
					handling = true;
					PageItem entry = (PageItem) msg.obj;
					boolean triggerOnView = msg.arg1 == 1;
					boolean resume = msg.arg2 == 1;
					// The view jumps only when onView is 1, resume is 0 and isValidNext holds.
					// Otherwise the neighbouring page is fetched into the front of the history.
					if (history.isValidNext(entry)&& triggerOnView && !resume) {
						notifyEngine(0, 3);
						reader = ReadView.getInstance();
						if (reader != null) {
							reader.jumpToPrevious();
						}
					} else {
						history.prependAndNotify(entry);
					}
					handling = false;
				}
				break;
				case 2: {
					handling = true;
					PageItem entry = (PageItem) msg.obj;
					boolean triggerOnView = msg.arg1 == 1;
					boolean resume = msg.arg2 == 1;
					// Mirrors case 1, using isValidPrevious, engine state 2, jumpToNext and an
					// append through moveForward.
					if (history.isValidPrevious(entry) && triggerOnView && !resume) {
						notifyEngine(0, 2);
						reader = ReadView.getInstance();
						if (reader != null) {
							reader.jumpToNext();
						}
					} else {
						history.moveForward(entry);
					}
					handling = false;
				}
				break;
				case 9: {
					PageItem pi = (PageItem) msg.obj;
					PageItem nextPage = history.getNext(pi);
					boolean onView = msg.arg1 == 1;
					boolean resume = msg.arg2 == 1;
					// When the history has no next page, the source is asked through onTileReady
					// with true; otherwise the stored page is prefetched.
					if (nextPage == null)
						history.source.onTileReady(pi, true, onView, resume);
					else
					ReadView.getInstance()
							.loadChapterWhenPrefetch(nextPage);
				}
					break;
				case 160: {
					PageItem pi = (PageItem) msg.obj;
					PageItem prevPage = history.getPrevious(pi);
					boolean onView = msg.arg1 == 1;
					boolean resume = msg.arg2 == 1;
					// Mirror of case 9, using the previous page and false.
					if (prevPage == null)
						history.source.onTileReady(pi, false, onView, resume);
					else
					ReadView.getInstance()
							.loadChapterWhenReady(prevPage);
				}
					break;
				case 161: {
					handling = true;
					PageItem entry = (PageItem) msg.obj;

					history.appendEntry(entry);
					ReadView.getInstance().loadChapterWhenPrefetch(
							entry);
					handling = false;

				}
				break;
				case 162: {
					handling = true;
					PageItem entry = (PageItem) msg.obj;

					history.insertAt(0, entry);
					ReadView.getInstance()
							.loadChapterWhenReady(entry);
					handling = false;

				}
				break;
				case 164: {
					PageItem pi = (PageItem) msg.obj;
					history.appendEntry(pi);
					reader = ReadView.getInstance();
					if (reader != null) {
						reader.onChapterLoaded(pi);
					}
				}
					break;
				case 4: {
					Bundle bundle = msg.getData();

					speakRange(bundle.getInt("bookid"), bundle
							.getInt("chapterid"), bundle.getInt("charIndex"),

							bundle.getString("text"), bundle
									.getFloat("progress"), bundle
									.getInt("segmentId"));

				}
				break;
				case 5: {
					Bundle bundle = msg.getData();
					// The bundle's charIndex fills the segmentId parameter and its segmentId fills
					// position, following addEntry's parameter order.
					addEntry(bundle.getInt("bookid"), bundle.getInt("chapterid"),
							bundle.getInt("charIndex"),

							bundle.getString("text"), bundle
									.getFloat("progress"), bundle
									.getInt("segmentId")

					);

				}
				break;
				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	public ReadMark addEntry(int bookId, int chapterId, int segmentId,
			String text, float progress, int position) {

		long markId = engine.addMark(bookId, chapterId, segmentId, text, progress,
				position);
		ReadMark mark = null;
		// When marks are already loaded, the new mark is added locally. Otherwise the book info is
		// loaded and its first mark, if any, is returned.
		if (markedBook != null) {
			SimpleDateFormat bartDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date now = new Date(System.currentTimeMillis());
			mark = new ReadMark(markId, text, now, chapterId, segmentId,
					progress, position);
			markedBook.marks.add(mark);

		} else {
			markedBook = engine.getBookInfo(this.bookId);
			if (markedBook != null && markedBook.marks.size() > 0) {
				mark = markedBook.marks.get(0);

			}
		}

		return (mark);
	}

	public float measureOffset(int line, int column) {
		return history.source.progressAt(line, column);
	}

	class StartThread extends Thread {
		public boolean cancelled = false;
		StartPoint startEntry = null;

		public StartThread(StartPoint entry) {
			super("GStartThread");
			startEntry = entry;
		}

		private void startNext() {
			// Under the lock, the queued request is started, or else startThread is cleared, which
			// is what makes isStarting false again.
			synchronized (lock) {
				if (queuedStart != null) {
					startThread = new StartThread(queuedStart);
					startThread.start();
					queuedStart = null;
				} else
					startThread = null;
			}
		}

		@Override
		public void run() {
			System.gc();
			PageItem entry = resolveEntry(startEntry);
			// A failed resolve or a cancelled thread still notifies the engine and hands over to
			// the queued request, leaving the current session untouched.
			if (entry == null || cancelled) {
				requestEngineUpdate();
				startNext();
				return;
			}
			applyQueued(startEntry, entry);
			startEntry = null;
			requestEngineUpdate();
			this.startNext();

		}
	}

	// Starts a loader thread, or queues the request while one is running.
	private void startPlayback(StartPoint queued) {
		// Only the newest waiting request is kept: if B and then C arrive while A loads, B is
		// overwritten and C runs after A.
		if (!isStarting()) {
			engine.reset();
			startThread = new StartThread(queued);
			startThread.start();
		} else {
			synchronized (lock) {
				queuedStart = queued;
			}
		}
	}

	public void setProgress(float Progress) {
		startAt(bookId, filePath, openMode, Progress);
	}

	public void startAt(int book, String path, int mode, float progress) {
		startHandler();
		// Clamps progress to 0..1 through a scaled integer: 1.2 gives 12000, so progress becomes
		// 1.0; -0.1 gives -1000, so it becomes 0.
		int p = (int) (progress * 10000);
		if (p < 0)
			progress = 0F;

		else if (p > 10000)
			progress = 1.0F;

		StartPoint queued = new StartPoint();
		queued.bookId = book;
		queued.openMode = mode;
		queued.filePath = path;

		// When the engine's reset returns false, the request gets its own new history; otherwise
		// it shares the current one.
		if (engine != null && !engine.reset()) {					
			queued.createHistory(this);
		} else
			queued.history = history;
		queued.progress = progress;
		startPlayback(queued);
	}

	
	public void startFromSegment(int book, String path, int mode, int chapterid,
			int segmentid, int position) {
		startHandler();

		StartPoint queued = new StartPoint();
		queued.bookId = book;
		queued.openMode = mode;
		queued.filePath = path;
		// Progress -1 makes resolveEntry use the chapter, segment and position instead.
		queued.progress = -1;
		queued.chapterId = chapterid;
		queued.segmentId = segmentid;
		queued.position = position;
		if (engine != null && !engine.reset()) {					
			queued.createHistory(this);
		} else
			queued.history = history;

		startPlayback(queued);
	}

	public void sendEntryMessageAlt(PageItem entry, int onView,
			boolean fireListener) {
		// arg1 carries onView as given, and arg2 is 1 when fireListener is true; the handler reads
		// them as its trigger and resume flags.
		if (legacyMode) {
			Message indexMsg = handler.obtainMessage();
			indexMsg.what = 1;
			indexMsg.arg1 = onView;
			indexMsg.arg2 = fireListener ? 1 : 0;
			indexMsg.obj = entry;
			handler.sendMessage(indexMsg);
		} else {

			Message indexMsg = handler.obtainMessage();
			indexMsg.what = 9;
			indexMsg.arg1 = onView;
			indexMsg.arg2 = fireListener ? 1 : 0;
			indexMsg.obj = entry;
			handler.sendMessage(indexMsg);
		}
	}

	public void sendEntryMessage(PageItem entry, int onView, boolean fireListener) {
		if (legacyMode) {
			Message indexMsg = handler.obtainMessage();
			indexMsg.what = 2;
			indexMsg.arg1 = onView;
			indexMsg.arg2 = fireListener ? 1 : 0;
			indexMsg.obj = entry;
			handler.sendMessage(indexMsg);
		} else {

			Message indexMsg = handler.obtainMessage();
			indexMsg.what = 160;
			indexMsg.arg1 = onView;
			indexMsg.arg2 = fireListener ? 1 : 0;
			indexMsg.obj = entry;
			handler.sendMessage(indexMsg);
		}

	}

	public void setSource(BookFile source) {
		history.source = source;
	}

	public void setEngine(EngineCallback component) {
		engine = component;
	}

	void checkFile(String path) {
		File fp = null;
		// For paths under /sdcard/, an unmounted card stops playback and reports 15000 with 5.
		// Otherwise a missing file stops playback and reports 15000 with 1.
		if (path.indexOf("/sdcard/") >= 0)
		{
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
				getInstance().stopPlayback();
				engine.onMessage(15000, 5, new Object[0]);
				return;

			}
		}
		fp = new File(path);
		if (!fp.exists() || !fp.isFile()) {
			getInstance().stopPlayback();
			engine.onMessage(15000, 1, path);
		}
	}

	public boolean isStarting() {
		return (startThread != null);
		
	}

	private void loadFile(String path) {
		if (path != null) {
			File fp = new File(path);
			// An existing file is reported as 15000 with 1. A missing one sends 3000 first, then
			// 15000 with 0. A null path reports nothing.
			if (fp.exists() && fp.isFile()) {
				engine.onMessage(15000, 1, path);
				return;
			}
			notifyEngine(3000, 0);
			engine.onMessage(15000, 0, path);
		}
	}

	private void clearHistory() {
		history.clear();
	}

	public void stopPlayback() {
		// Does nothing until a start has completed. resetState sets bookId to -2, which
		// reloadChapter treats as no book.
		if (started) {
			started= false;
			clearHistory();
			resetState();
		}
	}

	public void resetState() {
		bookId = -2;
		filePath = null;
		openMode = -1;
		progress = -1;
		chapterId = -1;
		segmentId = -1;
		position = -1;
	}

	public void notifyStateChanged() {

		if (isActiveState(openMode)) {

			// Message 164 makes the handler append the start page and tell ReadView it is loaded.
			Message indexMsg = handler.obtainMessage();
			indexMsg.what = 164;
			indexMsg.obj = currentEntry;
			handler.sendMessage(indexMsg);
			// In mode 2 with a text cache that is not yet indexed, a KeywordSearcher is created
			// once and reused for each later search.
			if (2 == openMode && history.source != null
					&& (history.source instanceof TextPageCache)) {
					TextPageCache f = (TextPageCache) history.source;
					
				if(f.isIndexed()==false)
				{
					if (tts == null)
						tts = new KeywordSearcher(engine.getContext(), f);
					tts.startSearch(filePath, f.getCharset(), f
							.getLastLineEnd(), bookId, f, null);
				}
				
			}
		}
	}

	public ReadHistory getHistory() {
		
		return history;
	}
	
	public MarkedBook getMarkedBook() {
		return markedBook;
	}

	public boolean resumeOrStart() {
		// Returns false while a start is loading; otherwise asks ReadView, if present, to send a
		// page view.
		if(isStarting())
			return false;
		if (ReadView.getInstance() != null) {
			ReadView.getInstance().sendPageView();
		}
		return true;
	}
	public void requestEngineUpdate() {
		engine.onReaderLoaded();
	}
	/**
	 * The argument is not used.
	 */
	public void reloadChapter(Object object) {
		if (bookId != -2) {
			if (markedBook != null)
				markedBook.clearMarks();
			markedBook = engine.getBookInfo(bookId);
		}

	}
	public Outline currentEntryOrNull() {
		
		// No outline in mode 4 or before a source is set.
		if (4 == (openMode) || null == history.source)
			return null;
		Outline outline = history.source.getOutline();
		if (outline == null)
			return null;
		return outline;
	}
	void refreshEngine() {
		engine.onDismissLoading();
	}	
	public String getCurrentText() {
		return engine.getBookTitle(bookId) ;
	}
	public boolean isBusy() {
		
		// Also busy while a message 1 is still queued on the handler.
		return isStarting()||(handler.hasMessages(1));
	}
	
}
