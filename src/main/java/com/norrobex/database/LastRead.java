package com.norrobex.database;

import java.util.Date;

/**
 * One row of the legacy lastreads table: when a book was last read and at which chapter.
 */
public class LastRead {

	public int bookId;
	public Date readTime;
	public int chapterNo;

	public LastRead(int bookId, Date readTime, int chapterNo) {
		this.bookId = bookId;
		this.readTime = readTime;
		this.chapterNo = chapterNo;
	}
}
