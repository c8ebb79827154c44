package com.jb.reader.model;

import java.util.ArrayList;
import java.util.List;

/* book information. */
public class BookInfo2 {
	public int id;

	public String title;

	public String author;

	public int chapterCount;

    public int segmentCount;

    /* reading marks of the book. */
    public List<ReadMark> chapters = new ArrayList<ReadMark>();

    public BookInfo2(){ }

    public BookInfo2(int id, String title, String author, int cc, int sc) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.chapterCount = cc;
        this.segmentCount = sc;
    }

    public void clearMarks(){
        chapters.clear();
    }

    public void addMark(ReadMark readMark) {
        chapters.add(readMark);
    }

    public boolean hasMark(int bookId, int chapterId, int segmentId, int charId) {
        if(id == bookId) {
            for (ReadMark r : chapters) {
                if (r.chapterId == chapterId && r.segmentId == segmentId && r.charIndex == charId) {
                    return true;
                }
            }
        }
        return false;
    }

}
