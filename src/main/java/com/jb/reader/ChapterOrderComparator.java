/*
 * Orders a ChapterPageController's CachedChapter objects by ascending index; equal indexes compare
 * as 0.
 */
package com.jb.reader;

import java.util.Comparator;

class ChapterOrderComparator implements Comparator{
	final ChapterPageController owner;
	
	ChapterOrderComparator(ChapterPageController owner) {
		this.owner = owner;
	}

    public int compareChapters(ChapterPageController.CachedChapter chapter1, ChapterPageController.CachedChapter chapter2) {
        int index_1 = chapter1.index;
        int index_2 = chapter2.index;
        
        if (index_1 > index_2) {
            return 1;
        } else if (index_1 < index_2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Raw Comparator: both arguments are cast, so an element of any other type throws
     * ClassCastException.
     */
    public int compare(Object chapter1, Object chapter2) {
        return compareChapters((ChapterPageController.CachedChapter)chapter1, (ChapterPageController.CachedChapter)chapter2);
    }
}
