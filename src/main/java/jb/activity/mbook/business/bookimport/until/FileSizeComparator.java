/*
 * Orders ImportFileInfo objects by getFileSize, largest first, for BookSorter's Collections.sort
 * call; compare casts both arguments, so any other element type throws ClassCastException.
 */
package jb.activity.mbook.business.bookimport.until;

import java.util.Comparator;

import jb.activity.mbook.business.bookimport.ImportFileInfo;

class FileSizeComparator implements Comparator {
	final BookSorter sorter;

	FileSizeComparator(BookSorter bookSorter) {
		sorter = bookSorter;
	}

	public int compareFileSize(ImportFileInfo o1, ImportFileInfo o2) {

		// Larger files first; equal sizes compare equal, as Collections.sort requires.
		return Long.compare(o2.getFileSize(), o1.getFileSize());
	}

	@Override
	public int compare(Object first, Object second) {
		return compareFileSize((ImportFileInfo) first, (ImportFileInfo) second);
	}
}
