/*
 * Walks the storage root depth-first with an explicit stack on the AsyncTask worker thread,
 * collecting book files into results as ImportFileInfo entries. processStack pops each ScanEntry
 * and pushes the visible children of a directory one level deeper. Every other entry goes through
 * the size filter to buildBook, which matches the extension list, keeps only format codes 1, 2 and
 * 3, and fills in shelf status and an age category. Counters for scanned files, extension matches
 * and shelf hits build up in fields that the getters read. stop() clears the volatile running
 * flag, which the loop checks before each pop, so a scan can end early and keep its partial
 * results.
 */
package jb.activity.mbook.business.bookimport.scan;

import android.os.AsyncTask;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookRecord;
import com.jb.pagecache.BookFile;
import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.StoragePathUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class DepthLimitedBookScanner extends AsyncTask<Object, Integer, ArrayList<ImportFileInfo>> {
    private String rootPath = "";                        // 扫描根目录路径
    /**
     * Volatile so that a stop() call from another thread is seen by the scanning loop on its next
     * iteration.
     */
    private volatile boolean running = true;                    // 扫描运行状态标志
    private List<BookRecord> shelfBooks = null;        // 书架中的图书列表
    private ArrayList<ImportFileInfo> results = null;    // 扫描结果列表
    /**
     * Raised by isOnShelf on every match, including books that the duplicate check in processStack
     * then drops.
     */
    private int existingCount = 0;                     // 已存在书架的图书数量
    private String[] extensions = null;                // 支持的图书文件扩展名
    private long minSize = 0;                          // 最小文件大小过滤（字节）
    private long fileCount = 0;                        // 扫描到的文件总数
    private long unusedCount = 0;                      // 未使用统计计数器
    private long txtCount = 0;                         // TXT格式文件统计
    private long epubCount = 0;                        // EPUB格式文件统计
    private long umdCount = 0;                         // UMD格式文件统计
    /**
     * The root is depth 0, and a directory is listed only while its depth is below this value, so
     * entries at depth 10 are pushed but never listed.
     */
    private int maxDepth = 10;                         // 最大递归深度限制
    /**
     * LIFO order makes the walk depth-first: the last child pushed from a listing is the next one
     * popped.
     */
    private Stack<ScanEntry> pending = new Stack<ScanEntry>();  // 待处理的目录栈

    /**
     * 构造函数
     * @param extensions 图书扩展名列表
     * @param minSize 最小文件大小阈值
     */
    public DepthLimitedBookScanner(ArrayList<String> extensions, long minSize) {
        super();
        rootPath = StoragePathUtil.getStoragePath();           // 获取存储根路径
        // Fetched once here; isOnShelf compares every found path against this list for the rest of
        // the scan.
        shelfBooks = CloudSyncManager.getInstance().getUploadableList();  // 获取书架图书列表
        results = new ArrayList<ImportFileInfo>();             // 初始化结果列表
        this.extensions = extensions.toArray(new String[extensions.size()]);  // 转换扩展名数组
        this.minSize = minSize;                                // 设置最小文件大小
    }

    /**
     * 图书目录扫描条目内部类
     */
    public class ScanEntry {
        File file = null;          // 目录或文件对象
        int depth = 0;             // 当前递归深度

        /**
         * 构造函数
         * @param file 目录或文件
         * @param depth 递归深度
         */
        public ScanEntry(File file, int depth) {
            super();
            this.file = file;
            this.depth = depth;
        }
    }

    /**
     * 构建图书导入信息对象
     * 检查文件扩展名和格式，创建导入文件信息
     * @param file 图书文件
     * @return 图书导入信息，失败返回null
     */
    private ImportFileInfo buildBook(File file) {
        String path = file.getPath();
        // 遍历所有支持的扩展名
        for (String extension : extensions) {
            // 检查文件扩展名是否匹配
            if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase(extension)) {
                // Counted before the format check, so a file with a listed extension but a
                // rejected format code still raises a counter.
                countExtension(path);  // 统计扩展名数量
                String name = file.getName();
                // 通过扩展名获取文件格式类型
                int fileType = BookFile.getFormatByExtension(name);
                // 检查是否为支持的格式类型
                if (isSupportedType(fileType)) {
                    // 创建图书导入信息对象
                    ImportFileInfo book = new ImportFileInfo(
                            name.substring(0, name.lastIndexOf(".")),  // 文件名（不含扩展名）
                            path,                                        // 文件路径
                            formatDate(file),                            // 格式化日期
                            fileType,                                    // 文件格式类型
                            fileSize(file),                              // 文件大小
                            isOnShelf(path));                            // 是否已在书架
                    // ageCategory parses this string back, so the age is worked out at the seconds
                    // precision of the pattern.
                    book.setDateType(ageCategory(formatDate(file)));    // 设置时间分类
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * 格式化文件最后修改日期
     * @param file 文件对象
     * @return 格式化的日期字符串
     */
    private String formatDate(File file) {
        long lastMotifyDate = file.lastModified();  // 获取最后修改时间
        // The pattern must match the one ageCategory parses with; otherwise parsing throws and the
        // category falls to 0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(lastMotifyDate);
        return formatter.format(date);
    }

    /**
     * 获取文件大小
     * @param file 文件对象
     * @return 文件大小（字节）
     */
    private long fileSize(File file) {
        // Returns 0 for a missing entry or a directory instead of the length that File reports.
        if (file.exists() && file.isFile()) {
            return file.length();
        } else {
            return 0;
        }
    }

    /**
     * 统计不同扩展名的文件数量
     * @param path 文件路径
     */
    private void countExtension(String path) {
        // Only txt, epub and umd are counted; any other configured extension passes buildBook
        // without touching a counter.
        if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("txt")) {
            txtCount++;
        } else if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("epub")) {
            epubCount++;
        } else if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("umd")) {
            umdCount++;
        }
    }

    /**
     * 处理待扫描目录栈
     * 深度优先遍历文件系统，收集符合条件的图书文件
     */
    private void processStack() {
        // 遍历待处理目录栈，直到运行状态为false或栈空
        while (running && pending.size() > 0) {
            ScanEntry current = pending.pop();  // 弹出栈顶条目
            File curFile = current.file;        // 当前文件

            // 判断是否需要继续递归（是目录且未达到最大深度）
            if (curFile.isDirectory() && current.depth < maxDepth) {
                // 遍历目录内容
                File[] files = curFile.listFiles();
                // listFiles returns null for an unreadable directory; that case and an empty
                // directory both add nothing.
                if (null != files && files.length != 0) {
                    for (File file : files) {
                        // Only the last path segment is tested, so a skipped name hides its whole
                        // subtree.
                        String name = file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
                        // 过滤隐藏文件和特定目录
                        if (!name.startsWith(".")
                                && !name.equalsIgnoreCase("proc")
                                && !name.equalsIgnoreCase("emulated")) {
                            // 压入栈，深度加1
                            pending.push(new ScanEntry(file, current.depth + 1));
                        }
                    }
                }
            } else {
                // 处理图书文件
                fileCount++;  // 文件计数
                // 过滤小于最小大小的文件
                if ((curFile.length() < minSize)) {
                    continue;
                }
                // 构建图书信息
                ImportFileInfo book = buildBook(curFile);
                // 添加到结果列表（去重）
                if (book != null && !results.contains(book)) {
                    results.add(book);
                }
            }
            // 发布扫描进度
            publishProgress(new Integer[]{10});
        }
    }

    /**
     * 扫描根路径下的所有图书文件
     * @param params 可变参数（未使用）
     * @return 扫描结果列表
     */
    protected ArrayList<ImportFileInfo> scanRoot(String... params) {
        // Only results is cleared; the counters are not reset, so they add up across calls on the
        // same instance.
        results.clear();  // 清空结果列表
        ScanEntry current = new ScanEntry(new File(rootPath), 0);  // 创建初始扫描条目
        pending.push(current);  // 压入栈
        processStack();  // 处理目录栈
        return results;  // 返回扫描结果
    }

    /**
     * 停止扫描
     */
    public void stop() {
        this.running = false;
    }

    /**
     * 检查文件格式类型是否支持
     * @param type 文件格式类型
     * @return 是否为支持的格式
     */
    public boolean isSupportedType(int type) {
        return type == 2
                || type == 1
                || type == 3;
    }

    /**
     * 检查图书是否已在书架中
     * @param path 图书文件路径
     * @return 是否已在书架中
     */
    public boolean isOnShelf(String path) {
        // 遍历书架图书列表
        for (BookRecord book : shelfBooks) {
            // Paths are compared exactly, so the same file reached through a different path string
            // is not found on the shelf.
            if (book.path.equals(path)) {
                existingCount++;  // 增加已存在计数
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件年龄分类
     * 根据文件修改时间判断是本周、本月还是更早的文件
     * @param fileDate 文件修改日期
     * @return 年龄分类：0-今日，1-一周内，2-一月内，3-更早
     */
    public int ageCategory(String fileDate) {
        // Example: a file modified 10 days ago gives diffDays 10 and category 2, and one modified
        // 40 days ago keeps the default 3.
        int dateType = 3;  // 默认为"更早"类型
        long diffDays = 0;  // 日期差（天数）
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        try {
            // 获取当前日期
            String dateNow = formatter.format(new Date());
            // 计算日期差
            diffDays = (formatter.parse(dateNow).getTime() - formatter.parse(fileDate).getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            // On a parse failure diffDays stays 0, which the checks below map to category 0.
            e.printStackTrace();
        }

        // 根据日期差分类
        if (diffDays >= 0 && diffDays >= 1) {
            if (diffDays >= 1 && diffDays <= 7) {
                dateType = 1;  // 一周内
            } else if (diffDays > 7 && diffDays <= 30) {
                dateType = 2;  // 一月内
            }
        } else {
            dateType = 0;  // 今日
        }
        return dateType;
    }

    // Getter方法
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

    /**
     * 异步任务执行方法
     * @param params 可变参数
     * @return 扫描结果列表
     */
    @Override
    protected ArrayList<ImportFileInfo> doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread; the params passed to execute are not read.
        return scanRoot();
    }
}
