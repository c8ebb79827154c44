/*
 * Abstract base for an opened book that holds its id, type code and path, and creates a per-book
 * working directory under the app's data path when constructed. Static helpers map a file
 * extension to a type code and build the matching subclass. Subclasses supply loading, outline,
 * paging, rendering and closing; the base gives default answers for line count, mixing and
 * splitting, and decides whether two pages are continuous. BookCache relies on create, matches,
 * supportsSelection, isReady, initialize and close.
 */
package com.jb.pagecache;

import android.graphics.Bitmap;

import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.app.storage.StorageUtil;

import java.io.File;

public abstract class BookFile implements TileListener {

    protected static final String booksDir = StorageUtil.getAppDataPath() + "/books";

    public int bookId;
    public int type;
    public String path;
    int pageIndex = -1;
    String encoding = "";

    public BookFile(int bookId, int type, String path) {
        this.bookId = bookId;
        this.type = type;
        this.path = path;

        if (path != null) {
            File dir = new File(BookFile.getBookDir(bookId, path));
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();

            }
        }
    }

    /**
     * The suffix starts at the last dot anywhere in the path and is lower-cased, so "/sd/A.EPUB"
     * gives 1, and .txt, .umd and .pdf give 2, 3 and 4. A null path, no dot, or any other suffix,
     * such as the ".2/book" of "/sd/v1.2/book", gives -1.
     */
    public static int getFormatByExtension(String path) {
        int r = -1;
        if (path == null) {
            return r;
        }

        int islash = path.lastIndexOf('.');
        if (islash < 0) {
            return r;
        }

        String extension = path.substring(islash);
        if (extension == null || extension.length() <= 0) {
            return r;
        }

        extension = extension.toLowerCase();

        if (extension.equals(".epub")) {
            r = 1;
        } else if (extension.equals(".txt")) {
            r = 2;
        } else if (extension.equals(".umd")) {
            r = 3;
        } else if (extension.equals(".pdf")) {
            r = 4;
        }

        return r;
    }

    /**
     * Null for a null path or one that is not an existing regular file. Types 1, 2 and 3 map to
     * EpubBook, TextPageCache and TileBitmapSource; every other code, including the 4 that
     * getFormatByExtension returns for .pdf, also yields null.
     */
    public static BookFile create(int bookId, int type, String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        if (!f.exists() || !f.isFile()) {
            return null;
        }

        BookFile bf = null;

        switch (type) {
            case 1:
                bf = new EpubBook(bookId, path);
                break;
            case 2:
                bf = new TextPageCache(bookId, path);
                break;
            case 3:
                bf = new TileBitmapSource(bookId, path);
                break;
            default:
                break;
        }

        return bf;
    }

    /**
     * Example: bookId 7 and "/sd/Novel.txt" give booksDir + "/Novel_7/". A file name without a
     * dot is used whole. The trailing separator lets callers append file names
     * directly.
     */
    public static String getBookDir(int bookId, String path) {
        if (path == null) return null;
        String fileName = (new File(path)).getName();
        int dot = fileName.lastIndexOf('.');
        String baseName = dot < 0 ? fileName : fileName.substring(0, dot);
        String dir = booksDir + File.separator + baseName + "_" + bookId + File.separator;
        return dir;
    }

    public static boolean isValidType(int type) {
        return (type == 1 || type == 2 || type == 3 || type == 4);
    }

    public static boolean isValidId(int bookId) {
        return (bookId > 0);
    }

    public abstract void load();

    public abstract void initialize();

    public abstract void close();

    protected String getInfoPath() {
        // With a null path, getBookDir returns null and string concatenation yields
        // "nullbookinfo".
        return getBookDir(bookId, path) + "bookinfo";
    }

    public abstract Bitmap getCover();

    public abstract Outline getOutline();

    public abstract boolean isReady();

    public abstract PageItem pageAtProgress(float fProgress);

    public abstract PageItem pageAt(int chapterId, int segmentId);

    public abstract PageItem findPage(int pageIndex, int bookId);

    public abstract Bitmap renderPage(Object pageObj, int w, int h, int pageIndex, int bookId);

    public abstract PageItem pageAfter(PageItem page);

    public abstract PageItem previousPage(PageItem page);

    @Override
    public abstract String titleAt(int pageIndex, int bookId);

    public abstract float progressAt(int pageIndex, int bookId);

    /**
     * Subclasses that do not override this report -1.
     */
    public int lineCountAt(int pageIndex, int bookId) {
        return -1;
    }

    public abstract boolean supportsSelection();

    public boolean isMixable(PageItem navi) {
        return false;
    }

    public boolean canSplit(PageItem pageItem) {
        return false;
    }

    public abstract boolean contains(PageItem pageItem);

    @Override
    public void onTileReady(PageItem task, boolean scaleOnly, boolean renderOnly, boolean cacheOnly) {

    }

    public boolean matches(int bookId, int type, String path) {
        // Paths compare by exact string equality; a null path on either side throws
        // NullPointerException, though books built by create always have a non-null path.
        return (this.bookId == bookId && this.type == type && (this.path.compareTo(path) == 0));
    }

    public boolean isContinuous(PageItem page0, PageItem page1) {
        // 前后页的起始位置相同，并且深度正好差一级，这里检查的结果是，如果第二页是第一页的子页，则他们是连续的。
        // 或者子页面在深度0层的父页面之后，返回true
        if (page0 == null || page1 == null || !(page0.getStart() == bookId && page1.getStart() == bookId)) {
            return false;
        }
        // Example: page0 with end 5 at depth 1 and page1 with end 5 at depth 2 gives true.
        boolean b0 = (page0.getEnd() == page1.getEnd()) && (page0.getDepth() + 1 == page1.getDepth());
        // Example: page0 with end 5 and page1 with end 6 at depth 0 gives true only when
        // contains(page0) holds.
        boolean b1 = (page1.getDepth() == 0) && (page0.getEnd() + 1 == page1.getEnd()) && contains(page0);
        return b0 || b1;
    }

}
