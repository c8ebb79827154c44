package com.jb.reader.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents of a local book: chapter titles with their start offsets in the book.
 */
public class Outline {
	public List<String> titles = new ArrayList<String>();
	/** Start of each chapter, in the unit of the book (chars for TXT/EPUB, half bytes for UMD). */
	public List<Integer> offsets = new ArrayList<Integer>();
	/** false while the chapter scan is still running. */
	public boolean finished = true;
	/** false when the book has not been indexed yet. */
	public boolean valid = true;

	/**
	 * Index of the chapter holding the offset, or -1 when there are no offsets or the offset lies
	 * before the first chapter. kind is unused here (0 = text position).
	 */
	public int findChapterIndex(byte kind, int offset) {
		int found = -1;
		for (int i = 0; i < offsets.size(); i++) {
			if (offsets.get(i) <= offset) {
				found = i;
			} else {
				break;
			}
		}
		return found;
	}
}
