/*
 * Loads a network book's chapters for the reader one page slot at a time. Each slot is created per
 * chapter number, filled from the file cache or from ChapterClient, and shown on the UI thread
 * through ShowChapterTask. Page turns arrive in onTileReady, which picks the neighbouring chapter
 * and calls preloadChapter; attachPageView then schedules PreloadTask to fill the chapters ahead.
 * The catalog, slot map, screenState and reader are shared with the task classes, which read them
 * on the UI thread. initReader must run before the reader is used. release sets screenState to 0
 * and drops the reader, and ShowChapterTask checks both before drawing.
 */
package com.jb.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.sdk.model.ChapterInfo;
import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.update.UpdateDialog;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.util.StringUtil;
import com.norrobex.util.UrlParams;
import com.jb.autoread.AutoReadController;
import com.jb.cache.FileCache;
import com.jb.cache.ReadView;
import com.jb.cmreader.ChapterClient;
import com.jb.cmreader.recharge.ChapterPurchaseDialog;
import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.CatalogCache;
import com.jb.reader.model.PageItem;
import com.app.theme.ThemeBackground;
import com.jb.reader.empty.NullPageSource;
import com.jb.reader.ui.TextMeasurer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReadPageLoader extends ReaderController implements ChapterClient.ChapterCallback,
        ChapterPurchaseDialog.PurchaseCallback {
    /**
     * Book id from the bookid parameter; it keys the catalog, the cache files and the reader,
     * while the inherited bookId may be replaced in loadChapter.
     */
    protected int bookId2 = 0;
    protected final int maxPreload = 10;
    /**
     * Page source handed to the reader in initReader, after it is pointed back at this loader.
     */
    private NullPageSource readerHelper = null;
    /**
     * 当前显示界面的状态1为显示 0为关闭
     */
    protected byte screenState = 1;
    protected boolean isLoading = false;
    /**
     * Null until a catalog listener delivers one; read by onTileReady, canTurnPage, isFirstPage,
     * PreloadTask and titleAt.
     */
    BookCatalog catalog;
    /**
     * Book record found by loadChapter; it keeps its value between calls until resetState clears
     * it.
     */
    private BookRecord bookChapter = null;
    /**
     * Null until createPageEntry sets it to false; loadBook and resetState set it back to null,
     * and isTipSuppressed reads null as false.
     */
    private Boolean subscribed = null;

    /**
     * Slots keyed by chapter number from 1. A slot is removed once shown, and the whole map is
     * cleared on a position change, a new book and release.
     */
    private Map<Integer, PageSlot> pageSlots = new HashMap<Integer, PageSlot>();

    public ReadPageLoader(Activity a, BookReadActivity b, String sourceParam) {
        super(a, b, sourceParam);
        bookId2 = UrlParams.getInt(sourceParam, "bookid");
        bookTitle = UrlParams.getString(sourceParam, "bookname");

        readerHelper = new NullPageSource();
    }

    /**
     * 加载章节列表
     */
    final void loadChapterList() {
        // Asynchronous; ChapterLoadListener only stores the result, so callers such as canTurnPage
        // still answer false this time.
        CatalogCache.getInstance()
                .loadCatalogAsync(bookId2, false, new ChapterLoadListener(this));

    }

    private void showReaderView() {
        activity.runOnUiThread(new StartReaderViewTask(this));
    }

    /**
     * 初始化阅读界面
     */
    final void attachReaderView() {
        // Activity.runOnUiThread runs the task at once when already on the UI thread, as when
        // ShowChapterTask calls this, so pageView is set before getChildAt reads it below.
        if (null == pageView) {
            showReaderView();
        } else {
            // An existing view only has the current theme background reapplied.
            ThemeBackground mThemeBackground =
                    TextMeasurer.getInstance().getThemeBackground();
            pageView.onThemeChanged(activity, mThemeBackground);
        }
        reader.onEngineEvent(pageView.getChildAt(0));
        onReaderReady();
    }

    final void initReader() {
        readerHelper.setPageSource(this);
        com.jb.reader.control.ReaderController.legacyMode = false;
        // StartReaderViewTask calls this before building the view because reader is only assigned
        // here.
        reader = com.jb.reader.control.ReaderController.getInstance();
        reader.setEngine(this);
        reader.setSource(readerHelper);
    }

    final void dismissTipDialog() {
        // readActivity is preferred. Otherwise the dialog with id 69911 is closed, the same id
        // onTileReady checks to ignore tiles while it shows.
        if (null != readActivity) {
            readActivity.closeOpringTip(false);
        } else if (activity instanceof PageNavigator) {
            ((PageNavigator) activity).closeDialog(69911);
        }
    }

    /**
     * 实体化数据
     */
    PageItem createPageEntry(ChapterInfo pageItem, String pageLable, String pageBody, int pageIndex, int bookId,
                             int flowId) {
        // start holds the book id and end holds the chapter number; onTileReady, canTurnPage and
        // isFirstPage read the chapter back through getEnd.
        PageItem pageEntry = new PageItem();
        pageEntry.setStart(bookId);
        pageEntry.setEnd(pageIndex);
        pageEntry.setDepth(0);
        pageEntry.label = pageLable;
        pageEntry.chapterIndex = flowId;
        // A flowId of -1, the slot default when there is no fwi parameter, becomes chapter index
        // 0.
        if (pageEntry.chapterIndex == -1) {
            pageEntry.chapterIndex = 0;
        }
        pageEntry.pageIndex = 0;
        subscribed = false;
        pageEntry.kind = 1;
        pageEntry.payload = pageBody;
        return pageEntry;
    }

    /**
     * 从网络给中请求新的页面
     *
     * @param slot
     */
    void requestPage(PageSlot slot) {
        // Nothing is requested for a slot without a chapter; the slot is passed along so that
        // onSuccess and onFailure can recover it.
        if (null != slot.chapter) {
            ChapterClient.getInstance().getChapterInfo(String.valueOf(slot.bookId), String.valueOf(slot.chapter.chapterId),
                    "", "", "", this, slot);
        }
    }

    /**
     * 加载本地的数据
     *
     * @param pageSlot
     * @return 本地没有内容时返回 false
     */
    boolean loadPageContent(PageSlot pageSlot) {
        boolean isPrint = true;
        // Text already in the slot skips the file cache. The cache file is keyed by bookId2 and
        // chapter id, which is how onSuccess writes it.
        if (pageSlot.content == null || pageSlot.content.equals("")) {
            String pageBody = null;
            if (null != pageSlot.chapter) {
                pageBody = FileCache.readFile(String.valueOf(bookId2), String.valueOf(pageSlot.chapter.chapterId));
            }
            if (null == pageBody || pageBody.equals("")) {
                return false;
            }
            pageSlot.content = pageBody;
        }
        // Only a user-requested chapter, or one within one chapter of the current label, is
        // displayed. For example, with label 5, slots 4 to 6 are shown, while slot 8 only
        // schedules the next preload.
        int page = Integer.valueOf(getPageLabel()).intValue();
        if (pageSlot.isUser == 1 || Math.abs(pageSlot.pageIndex - page) < 2) {
            showPage(pageSlot);
        } else {
            attachPageView();
        }
        // True whenever text was found, whether it was shown or only kept in the slot.
        return isPrint;
    }

    /**
     * 展示章节
     *
     * @param pageSlot
     */
    private void showPage(PageSlot pageSlot) {
        // When openInReader had to start BookReadActivity it returns true, and nothing is shown
        // here.
        if (!openInReader(activity, pageSlot)) {
            if (null != pageSlot && null != pageSlot.content && !pageSlot.content.equals("")) {
                showNoticeIfNeeded();
                activity.runOnUiThread(new ShowChapterTask(this, pageSlot));
                PageSlot s = getSlot(pageSlot.pageIndex);
                if (null != s) {
                    // The slot leaves the map after the task is posted; ShowChapterTask keeps its
                    // own reference.
                    pageSlots.remove(s.pageIndex);
                }
                // Showing a chapter also schedules PreloadTask for the chapters after it.
                attachPageView();
            }
        }
    }

    private PageSlot getSlot(int index) {
        return pageSlots.get(index);
    }

    /**
     * New slots copy book data from the current source parameters; the requested chapter number
     * then replaces their p value.
     */
    final PageSlot getOrCreateSlot(int pageIndex) {
        PageSlot slot = getSlot(pageIndex);
        if (null == slot) {
            slot = new PageSlot(sourceParams);
            slot.pageIndex = pageIndex;
            pageSlots.put(slot.pageIndex, slot);
        }
        return slot;
    }

    @Override
    public void onPositionChanged(int start, int end, int flowId, String name, float ratio, int bookSize) {
        super.onPositionChanged(start, end, flowId, name, ratio, bookSize);
        // Any reader position change discards every slot, so later lookups create fresh ones from
        // sourceParams.
        if (null != pageSlots) {
            pageSlots.clear();
        }
    }

    @Override
    public void onTileReady(PageItem now, boolean isForward, boolean actually, boolean isUser) {
        // Assumes activity is a PageNavigator. Tiles are ignored while the dialog with id 69911
        // shows.
        if (null == now || ((PageNavigator) activity).isDialogShowing(69911)) {
            return;
        }
        // getEnd holds the chapter number set by createPageEntry. The neighbour is one more when
        // moving forward and one less when moving back.
        int chapterIndex = now.getEnd();
        boolean isEnd = false;
        boolean isStart = false;

        // isEnd and isStart are computed for every turn, but the toasts and jumps only happen when
        // actually is true.
        if (isForward) {
            isEnd = canTurnPage(now);
            chapterIndex += 1;
        } else {
            isStart = isFirstPage(now);
            chapterIndex -= 1;
        }
        if (isStart) {
            if (actually) {
                showToast(activity.getResources().getString(R.string.firstChptrAlready), Toast.LENGTH_SHORT);
                ReadView read = ReadView.getInstance();
                if (read != null) {
                    read.jumpToNext();
                }
            }
        } else {
            // Example: with a 20-chapter catalog, turning forward from chapter 20 gives isEnd, a
            // toast and a jump back to the previous page.
            if (isEnd) {
                if (actually) {
                    showToast(activity.getResources().getString(R.string.lastChptrAlready), Toast.LENGTH_SHORT);
                    ReadView read = ReadView.getInstance();
                    if (read != null) {
                        read.jumpToPrevious();
                    }
                }
            } else if (chapterIndex > 0) {
                if (actually && !isUser) {
                    showLoadingDialog();
                }
                // Without a catalog entry, the catalog cache is asked to prefetch chapters for
                // this number and nothing is loaded now.
                BookCatalog.Chapter chapter = null == catalog ? null : catalog.getChapter(chapterIndex - 1);
                if (null != chapter) {
                    PageSlot s = getOrCreateSlot(chapterIndex);
                    // The actually flag sets slot.isUser and the isUser flag sets slot.printFlag.
                    s.isUser = actually ? 1 : 0;
                    s.printFlag = isUser ? 1 : 0;
                    s.chapter = chapter;

                    preloadChapter(s);
                } else {
                    CatalogCache.getInstance().prefetchChapters(bookId2, chapterIndex);
                }
            }
        }
    }

    public void loadChapter(PageSlot pageSlot) {

        // A non-zero bpKey overrides the book id. Otherwise the stored book record for the slot's
        // book id supplies sourceId.
        if (pageSlot.bpKey != 0) {
            bookId = pageSlot.bpKey;
        } else {
            bookChapter = BookDao.getInstance().getBook(UrlParams.parseInt(Integer.valueOf(pageSlot.bookId), -1));
            if (bookChapter != null) {
                bookId = bookChapter.sourceId;
            }
        }
        // Because bookChapter keeps any earlier record, this lookup by the inherited bookId only
        // runs when none is held.
        if (null == bookChapter) {
            bookChapter = BookDao.getInstance().getBook((long) bookId);
        }
        // A missing record or flag 16 marks the book as not ready, which later lets addToBookShelf
        // and isAutoPageAllowed act.
        if (bookChapter == null || bookChapter.flag == 16) {
            showLoadingDialog();
            this.setReady(false);
        } else {
            showLoadingDialog();
            this.setReady(true);
        }
        // A pageIndex of 0 or below becomes chapter 1.
        if (pageSlot.pageIndex <= 0) {
            pageSlot.pageIndex = 1;
        }
        // The result arrives in ChapterLoadCallback, which stores the catalog and then shows or
        // requests this slot.
        CatalogCache.getInstance().loadChapter(bookId2, pageSlot.pageIndex, new ChapterLoadCallback(this, pageSlot));
    }

    /**
     * Adds the book to the local shelf at most once, because setReady(true) makes later calls do
     * nothing.
     */
    protected void addToBookShelf(ReadPageLoader readPageLoader) {
        if (!isReady()) {
            BookReadActivity.addNetBook2DB(activity, String.valueOf(bookId2), bookTitle, 0x09);
            setReady(true);
        }
    }

    @Override
    public void loadBook(String s) {
        // Starts a new book: clears the subscription state and every slot, loads the chapter named
        // by the new parameters as a user request, and stops auto-reading.
        subscribed = null;
        sourceParams = s;
        if (null != pageSlots) {
            pageSlots.clear();
        }
        PageSlot slot = new PageSlot(sourceParams);
        slot.parseParams(sourceParams);
        slot.isUser = 1;
        loadChapter(slot);
        AutoReadController.getInstance().stop();
    }

    @Override
    public void onPurchase(boolean b, String s, Object o) {
        // Handling moves to the UI thread; on success SubscribeResultTask preloads o when it is a
        // slot.
        activity.runOnUiThread(new SubscribeResultTask(this, b, o));
    }

    /**
     * 缓存章节
     *
     * @param pagebody
     * @param bookId
     * @param pageIndex
     */
    protected void saveChapterFile(byte[] pagebody, String bookId, String pageIndex) {
        try {
            // Write failures are only printed, so the chapter is fetched again once its slot is
            // gone.
            FileCache.writeFile(bookId, pageIndex, pagebody);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 是否需要另外启动阅读页
     *
     * @param activity
     * @param pageSlot
     * @return
     */
    protected boolean openInReader(Activity activity, PageSlot pageSlot) {
        // Returns true only after starting BookReadActivity with the slot's full parameter string.
        // Inside BookReadActivity it returns false, so the caller shows the page.
        boolean requested = true;
        if (!(activity instanceof BookReadActivity)) {
            BookReadActivity.start(activity, pageSlot.bookInfo);
        } else {
            // For non-preload slots whose isbookMark is 1 or 3, the reader is released and the
            // screen reset to 1 when another screen is current.
            if (pageSlot.printFlag == 0) {
                BookReadActivity ra = (BookReadActivity) activity;
                int isbookMark = UrlParams.getInt(pageSlot.bookInfo, "isbookMark", -1);
                boolean flag = (isbookMark == 3 || isbookMark == 1);
                if (flag) {
                    if (ra.getCurSreen() != 1) {
                        release();
                        screenState = 1;
                        ra.runOnUiThread(new SetScreenTask(this, ra));
                    }
                }
            }
            requested = false;
        }
        return requested;
    }

    @Override
    public boolean canTurnPage(PageItem now) {
        // True when the page's chapter number equals the chapter count. Without a catalog it
        // starts loading one and answers false.
        if (null != catalog) {
            if (catalog.chapters.size() == now.getEnd()) {
                return true;
            }
        } else {
            loadChapterList();
        }
        return false;
    }

    /**
     * 预加载
     *
     * @param pageSlot
     */
    protected void preloadChapter(PageSlot pageSlot) {
        // Slots with book id 0 are skipped. For the rest, the catalog cache prefetches from this
        // chapter, and then cached text is shown or the network is asked.
        if (null != pageSlot && pageSlot.bookId != 0) {
            CatalogCache.getInstance().prefetchChapters(bookId2, pageSlot.pageIndex);
            if (!loadPageContent(pageSlot)) {
                requestPage(pageSlot);
            }
        }
    }

    @Override
    public boolean isFirstPage(PageItem now) {
        // True for chapter 1. Without a catalog it starts loading one and answers false.
        if (null != catalog) {
            if (now.getEnd() == 1) {
                return true;
            }
        } else {
            loadChapterList();
        }
        return false;

    }

    @Override
    public String titleAt(int flowId, int depth) {
        // The fallback title is the prefix resource, then flowId, then the suffix resource.
        BookCatalog.Chapter c = null == catalog ? null : catalog.getChapter(flowId - 1);
        if (null != c) {
            return c.chapterName;
        }
        return new StringBuilder(activity.getString(R.string.bookcategoryitemadapter_3)).append(flowId)
                .append(activity.getString(R.string.bookcategoryitemadapter_2)).toString();
    }

    /**
     * Forgets the loading state of the closed book.
     */
    private void resetState() {
        isLoading = false;
        subscribed = null;
        bookChapter = null;
    }

    @Override
    public void release() {
        // Acts only while a reader exists, so a second call does nothing. screenState 0 stops
        // ShowChapterTask from building a view, and the null reader makes it skip setCurrent.
        if (null != reader) {
            screenState = 0;
            reader.stopPlayback();
            releasePageView();
            reader = null;
            toast.cancel();
            resetState();
            if (null != pageSlots) {
                pageSlots.clear();
            }
            System.gc();
        }
    }

    protected void attachPageView() {
        // Each run preloads one chapter. loadPageContent, showPage and onSuccess call this again,
        // so preloading continues in 3-second steps.
        mainHandler.postDelayed(new PreloadTask(this), 3000);
    }

    @Override
    public byte getPageType() {
        return 9;
    }

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    public String getChapterTitle() {
        return bookTitle;
    }

    @Override
    public String getBookIdString() {
        return String.valueOf(bookId2);
    }

    @Override
    public boolean isAutoPageAllowed() {
        // Returns true after showing an exit prompt instead. That is the plugin update dialog when
        // pluginPromptOnExit is set, or the add-to-bookshelf tip when a view exists and the book
        // is not ready; otherwise it returns false.
        if (AppConfig.pluginPromptOnExit) {
            startAutoReadIfAuto();
            UpdateDialog updateDialog = new UpdateDialog(getContext(), R.string.existread, R.string.GOVirtual_tips_speed_up);
            updateDialog.setListener(new SubscribeDialogListener(this, updateDialog));
            updateDialog.show();
            return true;
        } else if (pageView != null && !isReady()) {
            startAutoReadIfAuto();
            ((PageNavigator) activity).showTipDialog(-2043, null, R.string.add_to_bs,
                    R.string.tip_title, R.string.add_to_bs_btn, R.string.existread, "", "", true);
            return true;
        }
        return false;
    }

    @Override
    public void onFailure(int resultCode, int requestCode, Object in) {
        PageSlot pageSlot = null;
        // The request's extra argument is the slot passed in requestPage, when it is one.
        if (null != in && in instanceof PageSlot) {
            pageSlot = (PageSlot) in;
        }
        switch (resultCode) {
            case -1:
                // 弹出无网络提示
                if (pageSlot != null && pageSlot.chapter != null && pageSlot.isUser == 1) {
                    activity.runOnUiThread(new ShowNetErrorOnFailTask(this));
                }
                break;
            case 404:
            case 9009:
            case 9010:
            case 9011:
                // All four of these codes lead to LoginPromptTask.
                activity.runOnUiThread(new LoginPromptTask(this));
                break;
            case 2016:
                // A user-requested, non-preload slot gets the retry dialog, and the early return
                // leaves the tip dialog open for it.
                if (pageSlot != null && pageSlot.chapter != null && pageSlot.isUser == 1 && pageSlot.printFlag != 1) {
                    activity.runOnUiThread(new RetryRequestTask(this, pageSlot));
                    return;
                }
                break;
            default:
                // Other codes show a toast only for slots that are missing, lack a chapter, were
                // not user-requested or are preloads; this is the negation of the 2016 retry
                // condition.
                if (pageSlot == null || pageSlot.chapter == null || pageSlot.isUser != 1
                        || pageSlot.printFlag == 1) {
                    activity.runOnUiThread(new ShowNetErrorTask(this));
                }
                break;
        }
        // Every path except the 2016 retry closes the tip dialog.
        activity.runOnUiThread(new DismissDialogTask(this));
    }

    @Override
    public void onSuccess(int resultCode, int requestCode, Object obj, Object inpara) {
        // Only request code 2 is handled; its Bundle carries the ChapterInfo under chapterInfo.
        if (2 == requestCode) {
            Bundle bundle = (Bundle) obj;
            ChapterInfo pageItem = (ChapterInfo) bundle.getSerializable("chapterInfo");
            if (pageItem != null) {
                String text = StringUtil.convertContent(pageItem.getPageContent());
                // Falls back to the raw content when conversion yields null or empty text.
                if (text == null || text.equals("")) {
                    text = pageItem.getPageContent();
                }
                PageSlot pageSlot = null;
                if (null != inpara && inpara instanceof PageSlot) {
                    pageSlot = (PageSlot) inpara;
                }
                // A slot without a catalog chapter gets one built from the reply's chapter id and
                // name, so a cache key and a title exist.
                if (null != pageSlot && null == pageSlot.chapter) {
                    pageSlot.chapter = new BookCatalog().getOrCreateChapter(
                            Integer.valueOf(pageItem.getChapterID()).intValue());
                    pageSlot.chapter.chapterName = pageItem.getChapterName();
                }
                if (null != pageSlot && null != text && !text.equals("")) {
                    // Stored under bookId2 and the chapter id, the same key loadPageContent reads.
                    saveChapterFile(text.getBytes(), String.valueOf(bookId2),
                            pageSlot.chapter.chapterId + "");
                    pageSlot.content = text;
                }
                // Same display rule as loadPageContent: user-requested, or within one chapter of
                // the current label.
                int page = Integer.valueOf(getPageLabel()).intValue();
                if (pageSlot.isUser == 1 || Math.abs(pageSlot.pageIndex - page) < 2) {
                    showPage(pageSlot);
                } else {
                    attachPageView();
                }
            }
        }
    }

    @Override
    public boolean isTipSuppressed() {
        return subscribed == null ? false : subscribed.booleanValue();
    }

    /**
     * Per-chapter request state, built from a parameter string and changed by the loader and its
     * tasks.
     */
    class PageSlot {
        /**
         * 包含所有字段
         */
        String bookInfo = "";
        /**
         * From bookid; preloadChapter ignores slots where it is 0.
         */
        int bookId;
        String bookName = "";
        /**
         * From bpky; when non-zero, loadChapter uses it as the book id.
         */
        int bpKey;
        int flowId;
        /**
         * 页面序号
         */
        int pageIndex;
        /**
         * 是否使用者直接触发<br>1 是  0代码嵌套预加载
         */
        int isUser;
        /**
         * 预加载时为 1
         */
        int printFlag;
        int fwiPrev;
        /**
         * Null or empty means not loaded yet, which is how PreloadTask and loadPageContent test
         * it.
         */
        String content;
        /**
         * Catalog entry for pageIndex; requestPage does nothing while it is null.
         */
        BookCatalog.Chapter chapter;

        public PageSlot(String sourceParam) {
            flowId = -1;
            isUser = 0;
            printFlag = 0;
            fwiPrev = -1;
            content = null;
            chapter = null;
            parseParams(sourceParam);
        }

        /**
         * loadBook calls this too. Every field listed here is overwritten from the string; fwiPrev
         * and flowId both read fwi with default -1, and isuser and iprt default to 0.
         */
        public void parseParams(String sourceParam) {
            bookInfo = sourceParam;
            bookId = UrlParams.getInt(sourceParam, "bookid");
            bookName = UrlParams.getString(sourceParam, "bookname");
            pageIndex = UrlParams.getInt(sourceParam, "p");
            bpKey = UrlParams.getInt(sourceParam, "bpky");
            fwiPrev = UrlParams.getInt(sourceParam, "fwi", -1);
            flowId = UrlParams.getInt(sourceParam, "fwi", -1);
            isUser = UrlParams.getInt(sourceParam, "isuser", 0);
            printFlag = UrlParams.getInt(sourceParam, "iprt", 0);
        }

    }
}
