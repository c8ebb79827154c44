/*
 * Holds a book's identity and sizes together with a mutable list of its reading marks, which
 * callers fill with addMark, empty with clearMarks and query with hasMark.
 */
package com.jb.reader.model;

import java.util.ArrayList;
import java.util.List;

/* a book with its reading marks. */
public class MarkedBook {
	public int id;

	public String title;

	public String author;

	public int chapterCount;

    public int segmentCount;

    /* reading marks of the book. */
    public List<ReadMark> marks = new ArrayList<ReadMark>();

    public MarkedBook(){ }

    public MarkedBook(int id, String title, String author, int cc, int sc) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.chapterCount = cc;
        this.segmentCount = sc;
    }

    public void clearMarks(){
        marks.clear();
    }

    public void addMark(ReadMark readMark) {
        marks.add(readMark);
    }

    /**
     * True only when bookId equals this book's id and some mark has the same chapter, segment and
     * char index; the mark's own bookId is not checked, and on an id mismatch the list is not
     * scanned at all.
     */
    public boolean hasMark(int bookId, int chapterId, int segmentId, int charId) {
        if(id == bookId) {
            for (ReadMark r : marks) {
                if (r.chapterId == chapterId && r.segmentId == segmentId && r.charIndex == charId) {
                    return true;
                }
            }
        }
        return false;
    }

}
