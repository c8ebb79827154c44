package com.jb.chapter;

/**
 * Plain holder for one row of the chapter download queue (table chapter). Its state is only ever
 * set and shows up nowhere but toString.
 */
public class QueuedChapter {
	private int bookid;
	private int chapterid;
	private int state;

	/**
	 * @return the bookid
	 */
	public int getBookId() {
		return bookid;
	}
	/**
	 * @param bookid the bookid to set
	 */
	public void setBookId(int bookid) {
		this.bookid = bookid;
	}
	/**
	 * @return the chapterid
	 */
	public int getChapterId() {
		return chapterid;
	}
	/**
	 * @param chapterid the chapterid to set
	 */
	public void setChapterId(int chapterid) {
		this.chapterid = chapterid;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	@Override
	public String toString() {
		return "ChapterInfo [bookid=" + bookid + ", chapterid=" + chapterid
				+ ", state=" + state + "]";
	}
	
}
