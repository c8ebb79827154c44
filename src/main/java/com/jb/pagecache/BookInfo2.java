/*
 * Serializable record of a text book's path, page range, title, chapter line entries, current
 * chapter index, modified flag and progress.
 */
package com.jb.pagecache;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BookInfo2 implements Serializable {

    String filePath;

    public int startPage;
    public int endPage;
    public String title;

    List<TextPageCache.LineEntry> chapters = new LinkedList<TextPageCache.LineEntry>();

    int chapterIndex = 0;
    boolean modified = false;
    int progress = 0;

}
