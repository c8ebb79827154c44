/*
 * Orders ImportFileInfo objects by getLastModifyTime with the natural order negated, so the
 * greatest value comes first; BookSorter hands it to Collections.sort.
 */
package jb.activity.mbook.business.bookimport.until;

import java.util.Comparator;

import jb.activity.mbook.business.bookimport.ImportFileInfo;

class ModifiedTimeComparator implements Comparator {
	final BookSorter sorter;

	ModifiedTimeComparator(BookSorter bookSorter) {
		sorter = bookSorter;
	}

	public int compareModifiedTime(ImportFileInfo o1, ImportFileInfo o2) {

		return -o1.getLastModifyTime().compareTo(o2.getLastModifyTime());
	}

	@Override
	public int compare(Object first, Object second) {
		return compareModifiedTime((ImportFileInfo) first, (ImportFileInfo) second);
	}
}
