/*
 * Records one reading position (chapter, segment and char index within a book) with a progress
 * value, a label text and a date, and gives ways to build and duplicate it.
 */
package com.jb.reader.model;

import java.util.Date;

/*
    a reading position inside a book.
 */
public class ReadMark {
	public Date date;

	public int bookId;

	public long id;

	public String text;

	public int chapterId;

	public int segmentId;

	public int charIndex;

	public float progress;

	public ReadMark(long id, int bookId, String text, Date date, int cid, int ci,
					float progress, int segId) {
		this.bookId = bookId;
		this.id = id;
		this.text = text;
		this.date = date;
		this.chapterId = cid;
		this.charIndex = ci;
		this.progress = progress;
		this.segmentId = segId;
	}

	/**
	 * Same as the constructor above but leaves bookId at 0.
	 */
	public ReadMark(long id, String text, Date date, int cid, int ci,float progress, int segId) {
		this.id = id;
		this.text = text;
		this.date = date;
		this.chapterId = cid;
		this.charIndex = ci;
		this.progress = progress;
		this.segmentId = segId;
	}

	/**
	 * Builds a bare position with id 0, null text and date, zero progress and segmentId -1.
	 */
	public ReadMark(int cid, int ci) {
		this(0L,null,null,cid,ci,0.0f,-1);
	}

	/**
	 * Starts from a bare mark and copies the fields over; date is assigned by reference, so both
	 * marks share one Date object.
	 */
	public ReadMark copy() {
		ReadMark mark = new ReadMark(0,0);
		mark.id = id;
		mark.text = text;
		mark.date = date;
		mark.chapterId = chapterId;
		mark.charIndex = charIndex;
		mark.progress = progress;
		mark.segmentId = segmentId;
		return mark;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		return id + " rd_chapterId=" + chapterId + " rd_segmentId=" + segmentId
				+ " rd_charIndex=" + charIndex + " rd_progress=" + progress
				+ " rd_text=" + text;
	}
}
