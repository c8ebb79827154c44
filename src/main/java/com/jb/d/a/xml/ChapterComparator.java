/*
 * Orders catalog chapters by ascending chapter id and treats a null chapter as equal to any other.
 */
package com.jb.d.a.xml;

import java.util.Comparator;

public class ChapterComparator implements Comparator<Object>{

	public int compareChapters(BookCatalog.Chapter chapter1, BookCatalog.Chapter chapter2) {
		if(chapter1 == null || chapter2 == null) {
			return 0;
		}
		return chapter1.chapterId - chapter2.chapterId;
	}

	@Override
	public int compare(Object chapter1, Object chapter2) {
		return compareChapters((BookCatalog.Chapter)chapter1, (BookCatalog.Chapter)chapter2);
	}
}
