package com.jb.reader.control;

/**
 * Where a book is to be opened: the engine keeps the current start in these fields, and each start
 * request is one of these handed to the loader thread.
 */
public class StartPoint {
	public int bookId = -2;
	public String filePath = null;
	public int openMode = -1;
	/** 0..1 of the book; negative means "open by chapter, segment and position". */
	public float progress = -1;
	public int chapterId = -1;
	public int segmentId = -1;
	public int position = -1;
	public ReadHistory history = null;

	public void createHistory(ReaderController controller) {
		history = new ReadHistory(controller);
	}
}
