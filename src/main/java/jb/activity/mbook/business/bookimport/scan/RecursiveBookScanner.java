/*
 * Rescans for book files recursively, starting from entries the user already picked. scanRoot
 * keeps picked book files as they are, rescans each picked entry of type -1 as a directory, and
 * then scans rootPath. scanDirectory recurses on the call stack with no depth limit, skips hidden,
 * sdcard0 and legacy names, and sends each file to buildBook. buildBook applies the txt, epub and
 * umd extension list, the format-code check, the shelf lookup and the age category. Progress is
 * published at most once per 100 ms, and stop() clears the volatile running flag that each
 * scanDirectory call checks on entry.
 */
package jb.activity.mbook.business.bookimport.scan;

import android.os.AsyncTask;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookRecord;
import com.jb.pagecache.BookFile;
import jb.activity.mbook.business.bookimport.ImportFileInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecursiveBookScanner extends AsyncTask<Object, Integer, ArrayList<ImportFileInfo>> {
    private String rootPath = "";                     // 扫描的根路径
    private volatile boolean running = true;                 // 异步扫描的运行状态
    /**
     * Entries of type -1 are rescanned as directories; all other entries are copied into results
     * unchanged.
     */
    private ArrayList<ImportFileInfo> existedBooks = null;   // 已经选取的图书列表
    private List<BookRecord> shelfBooks = null;     // 书架现有的图书列表
    private ArrayList<ImportFileInfo> results = null;          // 扫描结果，包括导入的书和目录
    private int existingCount = 0;                 // 已经存在的图书数量
    /**
     * Time of the last publishProgress call; scanRoot resets it, so the first report comes only
     * after 100 ms.
     */
    private long lastProgressTime = 0;              // 记录上次通知进度的时间
    private String[] extensions = null;             // 需要支持的扩展名
    private long minSize = 0;                       // 文件最小监控大小

    private long fileCount = 0;                     // 文件数量统计
    private long unusedCount = 0; // 未使用的计数器
    private long txtCount = 0; // txt 文件数量统计
    private long epubCount = 0; // epub 文件数量统计
    private long umdCount = 0; // umd 文件数量统计

    public RecursiveBookScanner(ArrayList<ImportFileInfo> existedBooks) {
        super();
        shelfBooks = CloudSyncManager.getInstance().getUploadableList();
        results = new ArrayList<ImportFileInfo>();
        this.existedBooks = existedBooks;
        extensions = new String[]{"txt","epub","umd"};   //默认要监控的扩展名
        // With minSize 0, the length check in scanDirectory never skips a file.
        minSize = 0;  //默认要监控的文件的大小
    }

    private ImportFileInfo buildBook(File file) {
        String path = file.getPath();
        for (String extension : extensions) {
            if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase(extension)) { 	//根据扩展名过滤文件
                countExtension(path);
                String name = file.getName();
                int fileType = BookFile.getFormatByExtension(name);
                if (isSupportedType(fileType)) { 								 // 根据文件类型过滤图书
                    ImportFileInfo book = new ImportFileInfo(name.substring(0, name.lastIndexOf(".")),
                        path, formatDate(file), fileType, fileSize(file), isOnShelf(path)); 								    // 创建图书实例
                    // ageCategory parses this string back, so the age is worked out at seconds
                    // precision.
                    book.setDateType(ageCategory(formatDate(file)));
                    return book;
                }
            }
        }
        return null;
    }

    private String formatDate(File file) {
        long lastMotifyDate = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(lastMotifyDate);
        return formatter.format(date);
    }

    private long fileSize(File file) {
        if (file.exists() && file.isFile())
            return file.length();
        else
            return 0;
    }

    private void scanDirectory(String path) {
        // After stop(), calls already running still finish their loops, so remaining files in the
        // open directories are still built, but each further subdirectory returns here at once.
        if (!running) return;
        //限制进度通知间隔为100毫秒
        if ((System.currentTimeMillis() - lastProgressTime) > 100) {
            lastProgressTime = System.currentTimeMillis();
            publishProgress(new Integer[]{15});
        }
        File file = new File(path);
        File[] files = file.listFiles();
        if ((null == files) || (files.length == 0)) {
            return;
        } else {
            for (File rawFile : files) {
                // Only the last path segment is tested, so a skipped directory hides its whole
                // subtree.
                String name = rawFile.getPath().substring(rawFile.getPath().lastIndexOf("/") + 1);
                //下面这三个文件夹谢绝访问，其他文件夹欢迎探险，哇哈哈哈哈哈哈。。。
                if (name.equalsIgnoreCase("sdcard0") || name.equalsIgnoreCase("legacy")
                    || name.startsWith("."))
                    continue;
                if (rawFile.isDirectory()) {
                    // Plain recursion, so the stack nesting grows with directory depth and has no
                    // limit.
                    scanDirectory(rawFile.getPath());
                } else {
                    fileCount++;
                    if ((rawFile.length() < minSize)) { 		//小于最小监控大小则跳过
                        continue;
                    }
                    ImportFileInfo book = buildBook(rawFile); 			//构造图书对象
                    // Checks against everything added so far, including picked books copied in by
                    // scanRoot, and relies on ImportFileInfo's equals.
                    if ((book != null) && (!results.contains(book))) 	//文件去重，添加到文件列表
                        results.add(book);
                }

            }
        }
    }

    private void countExtension(String path) {
        // Called before the format check in buildBook, so these counts include files whose format
        // code is then rejected.
        if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("txt")) {
            txtCount++;
        } else if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("epub")) {
            epubCount++;
        } else if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("umd")) {
            umdCount++;
        }
    }

    protected ArrayList<ImportFileInfo> scanRoot(String... params) {
        results.clear();
        lastProgressTime = System.currentTimeMillis(); //记录当前时间
        // update books which imported before
        for (ImportFileInfo book : existedBooks) {
            if (book.getFileType() == -1) { //目录
                scanDirectory(book.getPath());
            } else {	//图书文件
                // Added as is, without rereading the file and without a duplicate check.
                results.add(book);
            }
        }
        scanDirectory(rootPath); //递归扫描剩余的目录
        return results;
    }

    /**
     * 关闭扫描线程
     */
    public void stop() {
        this.running = false;
    }

    /**
     * 判断一个图书类型是否是支持的类型。
     *
     * @param type 图书类型。
     * @return 是否支持。
     */
    public boolean isSupportedType(int type) {
        return type == 2 ||
                type == 1 ||
                type == 3;
    }

    /**
     * 判断一本图书是否已经在书架上。
     *
     * @param path 文件路径。
     * @return 返回是否在书架上。
     */
    public boolean isOnShelf(String path) {
        boolean result = false;
        for (BookRecord shelf_book : shelfBooks) {
            // Exact path comparison; the loop breaks on the first match, so existingCount rises at
            // most once per call.
            if (shelf_book.path.equals(path)) {
                existingCount++;
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取日期的类型。
     *
     * @param fileDate 根据文件的日期判断文件的类型。
     * @return 创建时间类型。
     */
    public int ageCategory(String fileDate) {
        int dateType = 3;
        long dateDiff = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            String dateNow = formatter.format(new Date());
            // Both times pass through the same pattern, so milliseconds are dropped; integer
            // division truncates, so 36 hours gives 1 day, and a ParseException leaves dateDiff at
            // 0.
            dateDiff = (formatter.parse(dateNow).getTime() - formatter.parse(fileDate).getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Under one day, which includes a future modification time or a parse failure, gives 0.
        // One to 7 days gives 1, 8 to 30 days gives 2, and anything longer keeps 3; for example,
        // 40 days gives 3.
        if (dateDiff >= 0 && dateDiff >= 1) {
            if ((dateDiff >= 1) && (dateDiff <= 7)) {
                dateType = 1;
            } else if ((dateDiff > 7) && (dateDiff <= 30)) {
                dateType = 2;
            }
        } else {
            dateType = 0;
        }
        return dateType;
    }

    public ArrayList<ImportFileInfo> getResults() {
        return results;
    }

    public boolean isRunning() {
        return running;
    }

    public int getExistingCount() {
        return existingCount;
    }
    public long getFileCount() {
        return fileCount;
    }

    public long getTxtCount() {
        return txtCount;
    }

    public long getEpubCount() {
        return epubCount;
    }

    public long getUmdCount() {
        return umdCount;
    }
    @Override
    protected ArrayList<ImportFileInfo> doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread; the params passed to execute are not read.
        return scanRoot();
    }
}
