/*
 * Lists one directory level for picking books, without recursing. Each visible subdirectory
 * becomes an ImportFileInfo with type -1 and its child count as size, and each file whose
 * extension maps to format code 1, 2 or 3 becomes a book entry with its shelf status.
 * doInBackground runs scanRoot, which builds a fresh results list and calls listDirectory once on
 * rootPath.
 */
package jb.activity.mbook.business.bookimport.scan;

import android.os.AsyncTask;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookRecord;
import com.jb.pagecache.BookFile;
import jb.activity.mbook.business.bookimport.ImportFileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 列出目录下的子目录和支持的图书文件
 */
public class DirectoryBookLister extends AsyncTask<Object, Integer, ArrayList<ImportFileInfo>> {
    private String rootPath = "";
    /**
     * Checked once at the start of listDirectory; nothing in this class sets it to false.
     */
    private boolean running = true;

    /**
     * Raised by isOnShelf for each listed file found on the shelf.
     */
    private int matchCount = 0;
    private List<BookRecord> shelfBooks = null;
    private ArrayList<ImportFileInfo> results = null;

    public DirectoryBookLister(String rootPath) {
        this.rootPath = rootPath;
        shelfBooks = CloudSyncManager.getInstance().getUploadableList();
    }

    private String formatDate(File file) {
        long lastMotifyDate = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(lastMotifyDate);
        return formatter.format(date);
    }

    private long fileSize(File file) {
        long fileSize = 0;
        if (file.exists() && file.isFile()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    private void listDirectory(String path) {
        if (!running) return;
        File file = new File(path);
        File[] files = file.listFiles();
        if ((null == files) || (files.length == 0)) {
            return;
        } else {
            for (File rawFile : files) {
                String name = rawFile.getPath().substring(rawFile.getPath().lastIndexOf("/") + 1);
                // Unlike the scanners, this does not exclude proc; only hidden names and emulated
                // are skipped.
                if (name.startsWith(".") || name.equalsIgnoreCase("emulated")) {
                    continue;
                }
                if (rawFile.isDirectory()) {
                    // The child count stays 0 when the subdirectory cannot be read.
                    int size = 0;
                    if (rawFile.listFiles() != null) {
                        size = rawFile.listFiles().length;
                    }
                    // Type -1 marks a directory; RecursiveBookScanner rescans picked entries that
                    // carry this type.
                    results.add(new ImportFileInfo(rawFile.getName(), rawFile.getPath(),
                            formatDate(rawFile), -1, size));
                } else {
                    // The type comes from the file extension, not from an extension list. No size
                    // filter or date category is applied here.
                    if (isSupportedType(BookFile.getFormatByExtension(rawFile.getName()))) {
                        String fileName = rawFile.getName();
                        results.add(new ImportFileInfo(
                                fileName.substring(0, fileName.lastIndexOf(".")),
                                rawFile.getPath(), formatDate(rawFile),
                                BookFile.getFormatByExtension(fileName), fileSize(rawFile),
                                isOnShelf(rawFile.getPath())));
                    }
                }
            }
        }
    }

    public int getMatchCount() {
        return matchCount;
    }

    protected ArrayList<ImportFileInfo> scanRoot(String... params) {
        // Creates a new list on each call, so a list a caller already holds is not changed by a
        // later listing.
        results = new ArrayList<ImportFileInfo>();
        listDirectory(rootPath);
        return results;
    }

    public boolean isSupportedType(int type) {
        return type == 2 || type == 1 ||
                type == 3;
    }

    public boolean isOnShelf(String file_path) {
        boolean result = false;
        for (BookRecord book : shelfBooks) {
            // Exact path comparison; the loop stops at the first match, so matchCount rises at
            // most once per call.
            if (book.path.equals(file_path)) {
                matchCount++;
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected ArrayList<ImportFileInfo> doInBackground(Object... params) {
        return scanRoot();
    }
}
