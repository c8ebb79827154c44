package com.jb.core.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.jb.reader.model.MarkedBook;

/**
 * What the reading engine (com.jb.reader.control.ReaderController) calls back on the controller of
 * the open book.
 */
public interface EngineCallback {

	/** State change of the engine: event 0 with state 2/3 (chapter edge), 3000 (file failed). */
	void onMessage(int event, int state);

	/** Event 15000: 0 open failed, 1 no file, 5 no SD card; args carry the path. */
	void onMessage(int event, int code, Object... args);

	/** The reading position changed: save it. */
	void onPositionChanged(int bookId, int chapterId, int charIndex, String text, float progress, int segmentId);

	/** Add a bookmark at the position; returns its id. */
	long addMark(int bookId, int chapterId, int charIndex, String text, float progress, int segmentId);

	/** The book with its bookmarks. */
	MarkedBook getBookInfo(int bookId);

	/**
	 * A start is coming: the pages shown are dropped so that its page is laid out afresh. Returns
	 * whether the reader's page view exists (the start then shares its page window).
	 */
	boolean reset();

	/** Whether the reader's page view exists already. */
	boolean hasPageView();

	/** A start finished loading its first page. */
	void onReaderLoaded();

	/** The loading dialog can go. */
	void onDismissLoading();

	String getBookTitle(int bookId);

	Context getContext();

	Bitmap getTipBitmap(int tipId);

	boolean handleKey(int keyCode);
}
