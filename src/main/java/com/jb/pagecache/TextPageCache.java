/*
 * Serves a plain-text book as pages of raw text read straight from the file, each page a window of
 * a few thousand chars cut at line breaks. isReady detects the charset, falling back to GBK, and
 * counts the total chars. The page methods then reopen a reader at a char offset with
 * openReaderAt, fill a buffer with readChunk and wrap the text in a PageItem whose pageIndex is
 * the absolute char offset where the page begins. As a SearchListener it collects line entries
 * reported for its bookId and passes their texts to any registered LineListener in batches. It
 * stores its state through initialize, and supportsSelection restores that state.
 */
package com.jb.pagecache;

import android.graphics.Bitmap;

import com.jb.reader.control.ReaderController;
import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.jb.reader.search.EncodingDetector;
import com.jb.reader.search.SearchListener;
import com.jb.f.layout.TextSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class TextPageCache extends BookFile implements SearchListener {
    /**
     * One indexed line: its text and the char offset where it starts in the file. It is
     * Serializable so the list can be written out with the saved state.
     */
    static class LineEntry implements Serializable {
        private String text = null;
        private int start = -1;

        private LineEntry(String text, int start) {
            this.text = text;
            this.start = start;
        }
    }

    private String charset = null;
    private InputStreamReader reader = null;
    /**
     * Kept in the order onLineRead adds entries; findLineIndex and titleAt scan it expecting the
     * start offsets to ascend.
     */
    private List<LineEntry> lines = new LinkedList<LineEntry>();
    /**
     * File length in chars as counted by countTotalLength; it is zero until isReady runs, and
     * readPageAt treats zero as an empty book.
     */
    private int totalLength = 0;
    private boolean indexed = false;
    /**
     * Offset just past the last reported line, or the stop position passed to onSectionStop.
     */
    private int lastLineEnd = 0;
    /**
     * Lines added since the last batch was sent; it is reset to zero once it reaches ten.
     */
    private int pendingLineCount = 0;
    private LineListener listener = null;
    /**
     * Set by close so that onLineRead ignores lines that arrive afterwards.
     */
    private boolean closed = false;

    public TextPageCache(int bookId, String path) {
        super(bookId, 2, path);
    }

    /**
     * One read call, so it may fill less than buff holds; it returns -1 at end of stream or when
     * the read throws.
     */
    private static int readChunk(Reader reader, char[] buff) {
        int len = -1;
        try {
            len = reader.read(buff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Fields go into BookInfo2 slots whose names do not match their contents, e.g. charset into
     * filePath. restoreState reads the same slots back, so the two methods must change together.
     * pendingLineCount, listener and closed are not saved.
     */
    private void saveState(BookInfo2 info) {
        info.startPage = bookId;
        info.endPage = type;
        info.title = path;
        info.filePath = charset;
        info.chapters = lines;
        info.chapterIndex = totalLength;
        info.modified = indexed;
        info.progress = lastLineEnd;
    }

    /**
     * A null info leaves every field unchanged.
     */
    private void restoreState(BookInfo2 info) {
        if (info != null) {
            bookId = info.startPage;
            type = info.endPage;
            path = info.title;
            charset = info.filePath;
            lines = info.chapters;
            totalLength = info.chapterIndex;
            indexed = info.modified;
            lastLineEnd = info.progress;
        }
    }

    /**
     * A char reader cannot seek, so each call reopens the file from its start and skips start
     * chars. The new reader is also kept in the field that the callers then read from. On failure
     * it returns null and stores a code from 1 to 4 in pageIndex, one code per exception kind.
     */
    private InputStreamReader openReaderAt(int start) {
        // close original reader
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // create a new reader
        try {
            // A null or empty charset falls back to the platform default encoding.
            if (charset != null && charset.length() > 0) {
                reader = new InputStreamReader(new FileInputStream(path), charset);
            } else {
                reader = new InputStreamReader(new FileInputStream(path));
            }
            // skip counts decoded chars, not bytes, so start is a char offset in the text.
            reader.skip(start);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            pageIndex = 1;
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            pageIndex = 2;
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pageIndex = 3;
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            pageIndex = 4;
            return null;
        }

        return reader;
    }

    /**
     * Builds a page around char offset start. With totalLength zero and an existing file it
     * returns an empty placeholder. Otherwise it reads from up to 4096 chars before start to 4096
     * after, trims the text ahead of the first newline and the text after the last newline past
     * start, and records in chapterIndex where start lies inside the payload. It returns null for
     * an out-of-range start or a read that yields nothing.
     */
    private PageItem readPageAt(int start) {
        PageItem page = null;
        if (totalLength == 0) {
            final File file = new File(path);
            if (file.exists() && file.isFile()) {
                // empty placeholder page
                page = new PageItem();
                page.setStart(bookId);
                page.setEnd(-1);
                page.setDepth(0);
                page.chapterIndex = 0;
                page.kind = 1;
                page.payload = "";
                page.pageIndex = 0;
            }
        } else if (0 <= start && start < totalLength) {
            // consider the extract for line break
            final int head = start - 4096;
            final int tail = start + 4096;
            final int nStart = head < 0 ? 0 : head;
            openReaderAt(nStart);
            // read up to 4096 chars on each side of start
            int cc = tail - nStart;
            char[] buff = new char[cc];
            int len = readChunk(reader, buff);
            if (len > 0) {
                // the first line can be partial, start at the first line break
                int forward = 0;
                // forward is set to the newline's own index, so the payload begins with that
                // newline char. If no newline is found, forward stays 0.
                for (int i = 0; i < len && i < start; i++) {
                    if (('\n' == buff[i])) {
                        forward = i;
                        break;
                    }
                }

                // cut after the last line break behind start
                for (int i = len - 1; i >= 0 && i >= forward; i--) {
                    if (i + nStart <= start) {
                        break;
                    }

                    if ('\n' == buff[i]) {
                        len = i + 1;
                        break;
                    }
                }

                page = new PageItem();
                page.setStart(bookId);
                // The end field holds the index of the line that contains start, or -1 when no
                // lines are indexed.
                page.setEnd(findLineIndex(start));
                page.setDepth(0);
                // Position of start inside the payload: start 10000, nStart 5904 and forward 12
                // give 4084.
                page.chapterIndex = start - nStart - forward;
                page.kind = 1;
                page.payload = String.valueOf(buff, forward, len - forward);
                // Absolute char offset of the payload's first char; pageAfter and previousPage
                // continue from it.
                page.pageIndex = nStart + forward;
            }
        }

        return page;
    }

    /**
     * Linear scan that returns the index of the last line whose start is not past start. An offset
     * before the first line maps to 0, one past the last start maps to the last index, and an
     * empty list gives -1. Example: with starts 0, 50 and 120, start 60 returns 1.
     */
    private int findLineIndex(int start) {
        int lineIndex = -1;
        if (lines != null // line already indexed
                && lines.size() >= 1) {
            int end = lines.get(0).start;
            if (start >= end) {
                for (int i = 1; i < lines.size(); i++) {
                    final LineEntry line = lines.get(i);
                    if (end <= start && line.start > start) {
                        return i - 1;
                    }

                    end = line.start;
                }

                lineIndex = lines.size() > 0 ? (lines.size() - 1) : -1;
            } else {
                lineIndex = 0;
            }
        }
        return lineIndex;
    }

    /**
     * For kind 5 the payload is an Object array whose first element is a list of TextSpan, and the
     * length is that of the first span's text, or 0 for an empty list. Any other kind must carry a
     * String payload.
     */
    private int pageLength(PageItem item) {
        int cc = 0;
        if (5 == item.kind) {
            Object[] pair = (Object[]) item.payload;
            @SuppressWarnings("unchecked")
            List<TextSpan> spans = (List<TextSpan>) pair[0];
            if (spans.size() > 0) {
                cc = spans.get(0).getText().length();
            }
        } else {
            cc = ((String) item.payload).length();
        }
        return cc;
    }

    private String defaultText() {
        return ReaderController.getInstance().getCurrentText();
    }

    /**
     * Counts chars by skipping 16384 at a time until skip returns 0. An exception stops the count
     * at the sum reached so far. The reader is left at the end of the file.
     */
    private int countTotalLength() {
        int count = 0;
        openReaderAt(0);
        try {
            long skip = 0;
            do {
                skip = reader.skip(16384);
                if (skip > 0) {
                    count += skip;
                }
            } while (skip > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Bitmap renderPage(Object page, int x, int y, int width, int height) {
        return null;
    }

    @Override
    public PageItem pageAtProgress(float position) {
        PageItem page = null;
        // Example: position 0.5 with totalLength 20000 gives 10000. Position 1.0 gives 20000,
        // which is moved back to 19990 so the last page stays in range.
        int start = (int) (position * totalLength);
        if (start >= totalLength) {
            start = totalLength - 10;
            if (start < 0) {
                start = 0;
            }
        }
        page = readPageAt(start);
        return page;
    }

    @Override
    public PageItem pageAt(int position, int range) {
        PageItem page = null;

        if (position < 0 || position >= lines.size()
                || (0 == position && lines.size() > 0 && lines.get(0).start < range)) {
            position = 0;
        } else if (0 <= position && position < lines.size()) {
            final LineEntry line = lines.get(position);
            range += line.start;
        }

        // open file at right position
        page = readPageAt(range);

        return page;
    }

    @Override
    public PageItem pageAfter(PageItem pageItem) {
        PageItem page = null;
        int len = pageLength(pageItem);
        // First char not in the current page, e.g. pageIndex 5904 plus a 4000-char payload gives
        // 9904.
        int nCurPos = pageItem.pageIndex + len;
        if (0 <= nCurPos && nCurPos < totalLength) {
            final int tail = nCurPos + 4096;
            final int nStart = nCurPos;
            openReaderAt(nStart);
            // read up to 4096 chars
            int cc = tail - nStart;
            char[] buff = new char[cc];
            len = readChunk(reader, buff);
            if (len > 0) {
                int forward = 0;
                final int head = nCurPos;
                for (int i = len - 1; i >= 0 && i >= forward; i--) {
                    if (i + nStart <= head) {
                        break;
                    }

                    if ('\n' == buff[i]) {
                        len = i + 1;
                        break;
                    }
                }

                page = new PageItem();
                page.setStart(bookId);
                page.setEnd(pageItem.getEnd());
                page.setDepth(pageItem.getDepth() + 1);
                page.chapterIndex = 0;
                page.kind = 1;
                page.payload = String.valueOf(buff, forward, len - forward);
                page.pageIndex = nStart + forward;
            }
        }
        return page;
    }

    @Override
    public PageItem previousPage(PageItem pageItem) {
        PageItem page = null;
        int head = pageItem.pageIndex - 4096;
        head = head < 0 ? 0 : head;

        if (0 <= head && head < totalLength) {
            final int tail = pageItem.pageIndex;
            openReaderAt(head);
            char[] buff = new char[tail - head];
            int len = readChunk(reader, buff);
            if (len > 0) {
                // start at the first line break
                int forward = 0;
                // When head is 0 this loop does not run, so a page at the start of the file keeps
                // every char from offset 0.
                for (int i = 0; i < len && i < head; i++) {
                    if (('\n' == buff[i])) {
                        forward = i;
                        break;
                    }
                }

                page = new PageItem();
                page.setStart(bookId);
                page.setEnd(pageItem.getEnd());
                page.setDepth(pageItem.getDepth() - 1);
                page.chapterIndex = 0;
                page.kind = 1;
                page.payload = String.valueOf(buff, forward, len - forward);
                page.pageIndex = forward + head;
            }
        }

        return page;
    }

    @Override
    public Bitmap getCover() {
        return null;
    }

    @Override
    public boolean isReady() {
        charset = EncodingDetector.detectEncoding(path);
        if (charset == null) {
            charset = "GBK";
        }

        totalLength = countTotalLength();

        return true;
    }

    @Override
    public void load() {
    }

    @Override
    public float progressAt(int page, int index) {
        // Example: index 5000 of 20000 gives 0.25, and an empty book reports 1.0.
        float progress = 1.0f;
        if (totalLength != 0) {
            progress = ((float) index) / totalLength;
        }
        return progress;
    }

    @Override
    public void initialize() {
        BookInfo2 info = new BookInfo2();
        saveState(info);
        SerialUtil.writeObject(getInfoPath(), info);
    }

    @Override
    public boolean isMixable(PageItem page) {
        // True when the page reaches or passes the end of the text, e.g. pageIndex 19000 plus 1000
        // chars with totalLength 20000.
        return null != page && pageLength(page) + page.pageIndex >= totalLength;
    }

    @Override
    public boolean supportsSelection() {
        boolean result = false;
        // try to restore
        Object obj = SerialUtil.readObject(getInfoPath());
        // The restore happens only for a stored BookInfo2, as initialize() writes. Any other
        // stored object leaves the state as it is.
        if (obj instanceof BookInfo2) {
            restoreState((BookInfo2) obj);
            result = true;
        }
        return result;
    }

    @Override
    public boolean canSplit(PageItem page) {
        // True only for a page that starts at offset 0.
        return null != page && page.pageIndex == 0;
    }

    @Override
    public int lineCountAt(int page, int length) {
        // The page argument is not used; length is taken as a char offset and mapped to a line
        // index.
        return findLineIndex(length);
    }

    // ----------------------------------------------------------- //
    // implements of SearchListener
    // ----------------------------------------------------------- //
    @Override
    public void onLineRead(String text, long offset, int length) {
        // Lines are taken only before close and only when the length argument equals this book's
        // id, the same id check the other callbacks make. offset is cast to int, so it must fit in
        // that range.
        if (!closed && bookId == length) {
            lines.add(new LineEntry(text, (int) offset));
            // save the last line end
            lastLineEnd = ((int) offset) + text.length();

            pendingLineCount++;
            // Once ten lines are pending, their texts go to the listener as one batch. The count
            // resets even when no listener is set, so those lines are never sent later.
            if (pendingLineCount >= 10) {
                if (null != listener) {
                    List<String> buff = new LinkedList<String>();
                    int size = lines.size();
                    for (int i = size - pendingLineCount; i < size; i++) {
                        buff.add(lines.get(i).text);
                    }

                    listener.onLines(buff);
                }
                pendingLineCount = 0;
            }
        }

    }

    @Override
    public void onSectionEnd(int length, long remains) {
        if (length == bookId) {
            indexed = true;
            if (null != listener) {
                if (0 < pendingLineCount) {
                    List<String> buff = new LinkedList<String>();
                    int size = lines.size();
                    for (int i = size - pendingLineCount; i < size; i++) {
                        buff.add(lines.get(i).text);
                    }

                    listener.onLines(buff);
                    pendingLineCount = 0;
                }
                listener.onFinished();
            }
            initialize();
        }
    }

    @Override
    public void onSectionStop(int length, long position) {
        if (length == bookId) {
            // save the last line end
            lastLineEnd = (int) position;
            if (null != listener) {
                if (0 < pendingLineCount) {
                    List<String> buff = new LinkedList<String>();
                    int size = lines.size();
                    for (int i = size - pendingLineCount; i < size; i++) {
                        buff.add(lines.get(i).text);
                    }

                    listener.onLines(buff);
                    pendingLineCount = 0;
                }
                listener.onFinished();
                listener = null;
            }
            initialize();
        }
    }

    @Override
    public PageItem findPage(int position, int range) {
        // The range argument is not used; the result is the page around the start of line
        // position.
        return pageAt(position, 0);
    }

    @Override
    public Outline getOutline() {
        Outline outline = new Outline();
        if (indexed) {
            for (int i = 0; i < lines.size(); i++) {
                final LineEntry line = lines.get(i);
                outline.titles.add(line.text);
            }
            pendingLineCount = 0;
        } else {
            outline.valid = false;
        }
        return outline;
    }

    @Override
    public void close() {
        closed = true;
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!indexed) {
            initialize();
        }
    }

    // ----------------------------------------------------------- //
    // getters
    // ----------------------------------------------------------- //
    public boolean isIndexed() {
        return this.indexed;
    }

    public final String getCharset() {
        return this.charset;
    }

    public int getLastLineEnd() {
        return this.lastLineEnd;
    }

    @Override
    public String titleAt(int pageIndex, int length) {
        String title;
        if (lines != null && lines.size() >= 1) {
            int end = lines.get(0).start;
            if (length >= end) {
                for (int i = 1; i < lines.size(); i++) {
                    final LineEntry line = lines.get(i);
                    if (end <= length && line.start > length) {
                        return lines.get(i - 1).text;
                    }

                    end = line.start;
                }

                title = lines.size() > 0 ? (lines.get(lines.size() - 1).text) : defaultText();
            } else {
                title = lines.get(0).text;
            }
        } else {
            title = defaultText();
        }
        return title;
    }

    @Override
    public boolean contains(PageItem page) {
        return isMixable(page);
    }
}
