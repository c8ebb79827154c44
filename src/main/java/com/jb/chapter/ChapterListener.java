package com.jb.chapter;

/**
 * Told about the progress of a whole-book download (ChapterManager).
 */
public interface ChapterListener {
	void onChapterDownloaded(int bookId, int chapterId);

	void onDownloadFinished(int bookId);

	void onDownloadStopped(int bookId);
}
