/*
 * Orders the imported file list by name initial, by size or by modification time. Initial ordering
 * inserts each file into a new list at an index found by binary search on first-character initials
 * from PinyinHelper, then repositions the list's head with reinsertFirst. Size and time ordering
 * call Collections.sort in place with the two comparators.
 */
package jb.activity.mbook.business.bookimport.until;

import java.util.ArrayList;
import java.util.Collections;

import jb.activity.mbook.business.bookimport.ImportFileInfo;

public class BookSorter {
	private static BookSorter instance;

	public static BookSorter getInstance()
	{
		if(instance == null)
			instance = new BookSorter();
		return instance;
	}

	/**
	 * Binary search for where initial goes in files. files must not be empty. Initials are
	 * computed once and cached in pinyin. Example: initials a, c, e, g and initial "d": m=2 ('e' is
	 * after) gives n=2, m=1; 'c' is before, so min=1, m=1; the loop stops and index 2 is returned.
	 */
	private int findInsertIndex(ArrayList<ImportFileInfo> files, String initial) {
		int n = files.size();
		int m = (0 + n) / 2;
		if (files.get(0).pinyin == null)
			files.get(0).pinyin = PinyinHelper.getInstance().getInitial(
					files.get(0).getName().substring(0, 1));

		// With one entry, an initial equal to or after it goes to index 1, and one before it goes
		// to index 0.
		if (n == 1) {
			int result = this.compareInitials(files.get(0).pinyin.toCharArray(),
					initial.toCharArray());
			if (result == 0)
				return 1;
			if (result == 2)
				return 0;
			if (result == 1)
				return 1;
		}
		// With two entries, an initial before the first goes to 0, one after the second goes to 2,
		// and every other initial goes to 1.
		if (n == 2) {
			int result = this.compareInitials(files.get(0).pinyin.toCharArray(),
					initial.toCharArray());
			if (result == 2)
				return 0;
			if (files.get(1).pinyin == null)
				files.get(1).pinyin = PinyinHelper.getInstance().getInitial(
						files.get(1).getName().substring(0, 1));
			result = this.compareInitials(files.get(1).pinyin.toCharArray(),
					initial.toCharArray());
			if (result == 0)
				return 2;
			if (result == 2)
				return 1;
			if (result == 1)
				return 1;
		}
		int min = 0;

		int result = 0;
		while (true) {

			// Every exit from here yields m + 1, so for three or more entries index 0 is never
			// returned; reinsertFirst later repositions the head.
			if (m == min || m == n)
				break;
			if (files.get(m).pinyin == null)
				files.get(m).pinyin = PinyinHelper.getInstance().getInitial(
						files.get(m).getName().substring(0, 1));
			result = this.compareInitials(files.get(m).pinyin.toCharArray(),
					initial.toCharArray());

			switch (result) {
			case 0:
				min = m;
				m = (m + n) / 2;
				break;

			case 2:
				n = m;
				m = (min + m) / 2;
				break;
			case 1:
				return m + 1;
			}
		}
		// Releases the shared converter if one is open; the early returns above skip this.
		if (PinyinHelper.converter != null) {
			PinyinHelper.converter.close();
			PinyinHelper.converter = null;
		}
		return m + 1;
	}

	private void insertSorted(ArrayList<ImportFileInfo> files, ImportFileInfo fi) {

		// The first file gets no initial here; findInsertIndex fills it in when the second file
		// arrives. Names must be non-empty for substring(0, 1).
		if (files.size() == 0) {
			files.add(fi);
		} else {
			if (fi.pinyin == null)
				fi.pinyin = PinyinHelper.getInstance().getInitial(
						fi.getName().substring(0, 1));
			int index = findInsertIndex(files, fi.pinyin);
			files.add(index, fi);
		}
	}

	/**
	 * Returns 0 when a1 sorts first, 2 when it sorts after, and 1 when the two are equal over six
	 * chars or end together; a prefix sorts first. Only a first char in A–Z is lower-cased.
	 * Example: "Ab" vs "ac" gives 0, since 'b' < 'c'.
	 */
	private int compareInitials(char[] a1, char[] a2) {
		if (a1[0] > 64 && a1[0] < 91)
			a1[0] += 32;
		if (a2[0] > 64 && a2[0] < 91)
			a2[0] += 32;
		int l = 6;
		int result = 1;
		for (int i = 0; i < l; i++) {
			if (i == a1.length && i == a2.length)
				break;
			if (i == a1.length) {
				result = 0;
				break;
			}
			if (i == a2.length) {
				result = 2;
				break;
			}

			if (a1[i] > a2[i]) {
				result = 2;
				break;
			}
			if (a1[i] < a2[i]) {
				result = 0;
				break;
			}
		}
		return result;
	}

	private ArrayList<ImportFileInfo> sortByInitial(ArrayList<ImportFileInfo> files) {
		ArrayList<ImportFileInfo> newfiles = new ArrayList<ImportFileInfo>(
				files.size());
		for (int i = 0; i < files.size(); i++) {
			ImportFileInfo fi = files.get(i);

			insertSorted(newfiles, fi);
		}
		return reinsertFirst(newfiles);
	}

	/**
	 * Moves the first entry to just before the first remaining entry whose initial equals or
	 * follows its own, or to the end. With a single file the loop never runs, so its uncomputed
	 * initial is not read.
	 */
	private ArrayList<ImportFileInfo> reinsertFirst(
			ArrayList<ImportFileInfo> files) {
		if (files.size() == 0)
			return files;
		ImportFileInfo head = files.get(0);
		files.remove(0);
		for (int i = 0; i < files.size(); i++) {
			ImportFileInfo fi = files.get(i);
			if (this.compareInitials(fi.pinyin.toCharArray(),
					head.pinyin.toCharArray()) >= 1) {
				files.add(i, head);
				return files;
			}
		}
		files.add(head);

		return files;
	}

	/**
	 * Type 0 returns a new list; types 1 and 2 sort the argument in place and return it; any other
	 * type returns it unchanged.
	 */
	public ArrayList<ImportFileInfo> sort(int sortType, ArrayList<ImportFileInfo> files) {
		switch (sortType) {
		case 0:
			files = sortByInitial(files);
			break;
		case 1:
			sortByFileSize(files);
			break;
		case 2:
			sortByModifiedTime(files);
		}
		return files;
	}

	public void sortByModifiedTime(ArrayList<ImportFileInfo> files) {
		Collections.sort(files, new ModifiedTimeComparator(this));
	}

	public void sortByFileSize(ArrayList<ImportFileInfo> files) {
		Collections.sort(files, new FileSizeComparator(this));
	}

}
