package com.jb.d.a.xml;

import java.util.Comparator;

public class ChapterComparator implements Comparator<Object>{

	public int compareChapters(BookCatalog.Chapter obj1, BookCatalog.Chapter obj2) {
		if(obj1 == null || obj2 == null) {
			return 0;
		}
		// Orders by ascending chapterId. A null on either side compares as equal.
		return obj1.chapterId - obj2.chapterId;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareChapters((BookCatalog.Chapter)obj1, (BookCatalog.Chapter)obj2);
	}
}
