package com.jb.reader.search;

/**
 * Receives what KeywordSearcher finds in a TXT book: each chapter title line with its char
 * offset, and the end (finished or cancelled) of the scan. bookId tells books apart.
 */
public interface SearchListener {
	void onLineRead(String text, long offset, int bookId);

	void onSectionEnd(int bookId, long length);

	void onSectionStop(int bookId, long position);
}
