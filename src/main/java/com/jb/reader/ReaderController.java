/*
 * Drives one reading session on top of the shared control-layer ReaderController singleton.
 * loadBook parses the launch parameters, picks a start position from them or from the saved
 * BookRecord, registers this object as the engine and starts it. When the engine reports it has
 * loaded, RefreshViewTask builds the ReadView on the UI thread and onReaderReady attaches it to
 * the activity's page frame. As the engine's callback it saves progress, adds bookmarks, drives
 * auto-read and turns message codes into toasts through ShowMessageTask. pageView, reader and
 * toastState are shared with those tasks, and release or closeReader ends the session.
 */
package com.jb.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.fullscreenad.FullscreenAdManager;
import com.norrobex.overseas.R;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.util.UrlParams;
import com.jb.autoread.AutoReadController;
import com.jb.autoread.AutoReadListener;
import com.app.storage.UiConstants;
import com.jb.reader.model.MarkedBook;
import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.jb.reader.ui.PageFlipView;
import com.jb.book.view.ReadSettings;
import com.jb.cache.ReadView;
import com.jb.reader.empty.PagingSource;

import java.io.File;

public class ReaderController implements AutoReadListener, PagingSource {

    public static double scaleFactor = 0.333;

    /**
     * Null until RefreshViewTask creates it, and set back to null by releasePageView, which is why
     * most methods test it before use.
     */
    protected ReadView pageView = null;

    /**
     * Set from the "bookid" parameter in loadBook; it stays 0 before a book is loaded.
     */
    protected int bookId = 0;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this controller; showToast uses it to clear toastState later.
     */
    protected Handler mainHandler = new Handler();

    public int pageMode = 0;

    public boolean autoFlag = false;

    /**
     * 文件路径
     */
    private String chapterPath = null;

    /** 书的类型 */
    private int bookType = 0;

    /** 阅读器Activity */
    protected BookReadActivity readActivity = null;
    /** 阅读器上下文对象 */
    protected Activity activity;
    /** 来源参数 */
    protected String sourceParams = null;

    /** 阅读器功能id */
    protected int funId = 0;
    /** 书籍的标题 */
    protected String title = null;

    /**
     * 是否就绪
     */
    private boolean ready = false;
    /**
     * Filled by getBookTitle from the book record; an empty value is looked up again on the next
     * call.
     */
    protected String bookTitle;
    protected String pageTag = "";

    /**
     * Changed only through setOffset, which either adds to it or replaces it.
     */
    private int offset = 0;
    protected byte toastMode;
    /**
     * The engine singleton, assigned in loadBook and cleared in release; while it is null, release
     * does nothing and isFlipping returns false.
     */
    protected com.jb.reader.control.ReaderController reader;
    protected Object extra;
    /**
     * One Toast, made with empty text in the constructor, is reused by showToast so that a visible
     * message can be cancelled and replaced.
     */
    protected Toast toast;

    /**
     * The source parameters may be null; funId then stays 0 and title stays null. ready becomes
     * true only after the toast exists.
     */
    public ReaderController(Activity activity, BookReadActivity readActivity,
            String sourcePrams) {
        this.readActivity = readActivity;
        this.activity = activity;
        this.sourceParams = sourcePrams;
        if (sourcePrams != null) {
            this.funId = UrlParams.getInt(sourcePrams, "funid");
            this.title = UrlParams.getString(sourcePrams, "titl");
        }
        toastMode = 0;
        this.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        this.ready = true;
    }

    /**
     * Attaches pageView only when it has no parent yet; otherwise the frame already shows it and
     * nothing changes. It expects pageView to be set, which RefreshViewTask does just before
     * calling onReaderReady.
     */
    private void attachPageView() {
        ViewGroup readPageFrame = this.readActivity.getReadPageFrame();
        ReadView currentPageView = this.pageView;
        if (currentPageView == null || currentPageView.getParent() == null) {
            int count = readPageFrame.getChildCount();
            // 清掉所有的内容
            for (int i = 0; i < count; i++) {
                View view = readPageFrame.getChildAt(i);
                if (view instanceof ReadView) {
                    readPageFrame.removeView(view);
                    // Removing a child shifts the later ones down, so the same index is checked
                    // again; with children [ReadView, ReadView, menu], skipping this step would
                    // leave the second ReadView in place.
                    i--;
                    count--;
                }
            }
            this.pageView.setVisibility(View.VISIBLE);
            // Index 0 puts the page behind any other children of the frame, since those are drawn
            // after it.
            readPageFrame.addView(this.pageView, 0);
        }
    }

    /**
     * 获取当前阅读标签
     *
     * @return 当前阅读标签
     */
    public String getPageLabel() {
        // Returns "1" when there is no reader, shared ReadView or current chapter. For book type
        // 2, or type 3 items of kind 1, it returns the outline chapter index at the page end
        // offset. Otherwise it returns the item's end, or its depth when the end is negative.
        String label = "1";
        // This reads the shared ReadView instance, not this.pageView.
        ReadView readView = ReadView.getInstance();
        if (reader != null && readView != null) {
            PageItem chapterItem = readView.getCurrentChapter();
            if (chapterItem == null) {
                return label;
            }
            if (this.bookType == 2
                    || (this.bookType == 3 && chapterItem.kind == 1)) {
                int viewPos = readView.getPageEndOffset();
                byte kind = 0;
                int chapterIdx = com.jb.reader.control.ReaderController.getInstance().getHistory().getSource().getOutline()
                        .findChapterIndex(kind, viewPos);
                // A negative index means no match, so the code falls through to the end/depth rule
                // below.
                if (chapterIdx >= 0) {
                    label = new StringBuilder(String.valueOf(chapterIdx)).toString();
                    return label;
                }
            }
            if (chapterItem.getEnd() < 0) {
                // Example: end -1 with depth 2 gives "2", while end 7 gives "7".
                label = String.valueOf(chapterItem.getDepth());
            } else {
                label = String.valueOf(chapterItem.getEnd());
            }
        }
        return label;
    }

    /**
     * 获得当前显示章节
     *
     * @return 当前显示章节
     */
    public Outline getPageInfo() {
        // Null when no book has been loaded, or after release.
        Outline chapterItem = null;
        if (this.reader != null) {
            chapterItem = this.reader.currentEntryOrNull();
        }
        return chapterItem;
    }

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getChapterPath() {
        return this.chapterPath;
    }

    /**
     * 获得书的类型
     *
     * @return 书的类型
     */
    public int getBookType() {
        return this.bookType;
    }

    /**
     * 获得书的ID
     *
     * @return 书ID
     */
    public int getBookId() {
        return this.bookId;
    }

    /**
     * 刷新PageView
     */
    public void refreshView() {
        if (this.pageView != null) {
            // postInvalidate queues a redraw and may be called from any thread.
            this.pageView.postInvalidate();
        }
    }

    /**
     * 获得当前显示页视图
     *
     * @return 当前显示页视图
     */
    public ReadView getCurrentPageView() {
        return this.pageView;
    }

    /**
     * 获得额外的信息
     *
     * @return extra 额外的信息
     */
    public Object getExtra() {
        return this.extra;
    }

    /**
     * 获得阅读器Activity
     *
     * @return 阅读器Activity
     */
    public BookReadActivity getReadActivity() {
        return this.readActivity;
    }

    public ReadView getPageViewCopy() {
        return this.pageView;
    }

    /**
     * 获得偏移量
     *
     * @return 偏移量
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * 设置偏移量
     *
     * @param offset 偏移量
     * @param add true：在原值上累加， false：直接替换
     */
    public void setOffset(int offset, boolean add) {
        // Example: with offset 10, setOffset(5, true) gives 15, while setOffset(5, false) gives 5.
        if (add) {
            this.offset += offset;
        } else {
            this.offset = offset;
        }
    }

    public byte getPageType() {
        // Returns the fixed type 7, so onReadResume always checks for the reading end and
        // onPositionChanged never asks for a cloud refresh, unless a subclass returns another
        // value.
        return 7;
    }

    /**
     * 读页面恢复时的处理
     */
    public void onReadResume() {
        // Clears the auto-read state before anything else on resume.
        AutoReadController.getInstance().reset();

        // 试一下全屏广告
        if (FullscreenAdManager.getInstance().tryShow(getReadActivity(), 3)) {
            // 如果是自动的需要停一下
            if (AutoReadController.getInstance().isAuto()) {
                // A full-screen ad was shown; a running auto-read is paused so pages do not turn
                // behind it.
                startAutoReadIfAuto();
            }
        }

        if (this.getPageType() == 7) {
            // Progress of 0.9 or more counts as the end: 0.95 loads the reading-end data, while
            // 0.85 does not.
            if (this.pageView != null && this.pageView.getLastPageProgress() >= 0.9F) {
                showReadEnding();
            }
        }
        if(null != readActivity) {
            readActivity.checkAD();
        }
    }

    /**
     * Sets the screen orientation and returns what SystemUtil reports. With tips suppressed it
     * forces orientation 0 and returns false; here isTipSuppressed is always false, so
     * AppConfig.canvasMode is applied.
     */
    protected boolean showNoticeIfNeeded() {
        boolean flag = false;
        if (this.isTipSuppressed()) {
            SystemUtil.setOrientation(this.readActivity, 0);
        } else {
            flag = SystemUtil.setOrientation(this.readActivity, AppConfig.canvasMode);
        }
        return flag;
    }

    /**
     * 是否为自动阅读状态
     *
     * @return boolean true：处于自动阅读状态， false：非自动阅读状态
     */
    public boolean isAutoReading() {
        return AutoReadController.getInstance().isAuto();
    }

    /**
     * 是否自动阅读暂停状态
     *
     * @return boolean true：处于自动阅读暂停状态， false：非自动阅读暂停状态
     */
    public boolean isAutoReadPaused() {
        return AutoReadController.getInstance().isPaused();
    }

    /**
     * 注册自动阅读
     */
    public void registerAutoRead() {
        // Starts normal auto-read with this controller passed as the listener.
        AutoReadController.getInstance().startNormal(this);
    }

    /**
     * 取消注册自动阅读
     */
    public void unregisterAutoRead() {
        // Resumes a paused auto-read for this controller; setReadState uses it to continue
        // reading.
        AutoReadController.getInstance().resume(this);
    }

    /**
     * 停止自动阅读
     */
    public void stopAutoRead() {
        AutoReadController.getInstance().stop();
    }

    /**
     * 是否允许自动阅读
     *
     * @return 该书是否允许自动阅读
     */
    public boolean isAutoPageAllowed() {
        return false;
    }

    /**
     * 若为自动状态，则暂停
     */
    public void startAutoReadIfAuto() {
        // Only the AUTO state is paused; an auto-read that is already paused or stopped is left
        // unchanged.
        if (AutoReadController.AutoState.AUTO == AutoReadController.getInstance().state) {
            AutoReadController.getInstance().pause();
        }
    }

    /**
     * 自动阅读完成时被调用
     */
    @Override
    public void onComplete() {
        // Called when auto-read finishes a page. It turns to the next page when the view's first
        // child is a PageFlipView, and stops auto-read in every other case, including when no page
        // view exists.
        if (this.pageView != null && pageView.getChildAt(0) instanceof PageFlipView) {
            pageView.onPageNext();
        } else {
            // 其余情况停止自动阅读
            this.stopAutoRead();
        }
    }

    /**
     * 自动阅读进度发生变化时被调用
     *
     * @param percent 当前阅读进度
     */
    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onMessage(int code, int message) {
        // Only the second argument selects the message; code is ignored.
        showReadMessage(message);
    }

    @Override
    public void onPositionChanged(int bookId, int chapterIndex, int textPosition, String chapterName, float progress, int segmentIndex) {
        // Progress is always saved locally. The cloud refresh is an extra step on top of that.
        // The engine sends (book, chapter, char, text, progress, segment) (Engine.speakRange).
        BookDao.getInstance().saveProgress(chapterIndex, chapterName, textPosition, segmentIndex, progress, 0);
        CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance();
        // With getPageType returning 7 this condition is false, so no cloud refresh happens; when
        // it is checked, a book id that fails to parse counts as 0.
        if (this.getPageType() != 7
                && cloudSyncManager.containsBookId(UrlParams.parseInt(getBookIdString(), 0))) {
            CloudSyncManager.getInstance().notifyRefresh(true);
        }
    }

    @Override
    public void onMessage(int event, int code, Object... args) {
        // event and args are ignored; code picks the toast through showReadMessage.
        showReadMessage(code);
    }

    @Override
    public void onTileReady(PageItem pageItem, boolean forward, boolean onView, boolean resume) {

    }

    @Override
    public void onReset() {

    }

    /**
     * 得到整型标识的类型
     *
     * @return 类型值
     */
    public int getMode() {
        return 0;
    }

    /**
     * 当设置修改时响应
     *
     * @param settings 阅读设置
     */
    public void applySettings(ReadSettings settings) {
        if (this.pageView != null) {
            // Nothing happens before the page view exists; the activity is passed along as the
            // context.
            this.pageView.onSettingChanged(activity, settings);
        }
    }

    /**
     * 显示Toast信息
     *
     * @param message 消息
     * @param duration 持续时间
     */
    protected void showToast(CharSequence message, int duration) {
        // A text toast of a newer target has no view; its text is then only set, not compared.
        final TextView textView = this.toast.getView() == null ? null : (TextView) this.toast.getView().findViewById(
                android.R.id.message);
        // The toast is skipped only when it is flagged as showing (toastState 1) with the same
        // text. If "A" is showing, a request for "A" does nothing, while a request for "B" cancels
        // "A" and shows "B". A toast without a view gives null here, so a repeat is never
        // suppressed.
        final String textToastString = textView == null ? null : textView.getText().toString();
        // 正在显示相同内容时不再重复显示
        if (1 != toastState
                || null == textToastString || !textToastString.equals(message)) {
            // A toast still flagged as showing is cancelled first, so the new text replaces it.
            if (1 == toastState) {
                this.toast.cancel();
            }

            this.toast.setDuration(duration);
            try {
                // TextView的setText有可能出现异常，不让程序终止
                this.toast.setText(message);
            } catch (Exception e) {

            }
            this.toast.show();

            toastState = 1;
            // toastState marks the toast as showing; ClearToastFlagTask resets it on mainHandler
            // after duration, which is used as a delay in milliseconds.
            mainHandler.postDelayed(new ClearToastFlagTask(this), duration);
        }
    }

    /**
     * 加载书籍内容
     *
     * @param params 书本内容加载的参数
     */
    public void loadBook(String params) {
        // Loads a book from the params string read through UrlParams. Without external storage it
        // only shows a toast and returns, leaving reader unchanged.
        BookRecord bookRecord = null;
        boolean flag = SystemUtil.isSdCardAvailable();
        if (!flag) {
            Toast.makeText(this.activity,
                            this.activity.getString(R.string.sdCardNotExist), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // 获取参数
        this.bookId = UrlParams.getInt(params, "bookid");
        this.chapterPath = UrlParams.getString(params, "flph");
        this.bookType = UrlParams.getInt(params, "bktp");
        int isbookMark = UrlParams.getInt(params, "isbookMark");

        // These defaults mean "not given": percent -2, chapter id -1 and segment -1.
        float percent = UrlParams.getFloat(params, "percent", -2f);
        int chapterId = UrlParams.getInt(params, "cid", -1);
        int chapterIndex = UrlParams.getInt(params, "ciic");
        int segmentId = UrlParams.getInt(params, "seg", -1);

        bookRecord = BookDao.getInstance().getBook((long) bookId);
        // With isbookMark 0, the saved record (if any) replaces the requested position; other
        // values keep the position from the parameters.
        if (isbookMark == 0) {
            if (null != bookRecord) {
                chapterId = bookRecord.chapterId;
                chapterIndex = bookRecord.charIndex;
                segmentId = bookRecord.segmentId;
                percent = bookRecord.progress;
            }
        }

        this.sourceParams = params;
        // The engine gets this controller as its engine before startAt or startFromSegment, so its
        // callbacks reach this object.
        this.reader = com.jb.reader.control.ReaderController.getInstance();
        com.jb.reader.control.ReaderController.legacyMode = true;
        com.jb.reader.control.ReaderController.getInstance().setEngine(this);
        // Starts by percent when neither chapter nor segment is known, or for book type 2 with a
        // given percent and isbookMark not 2. Example: type 2, percent 0.5 and isbookMark 0 call
        // startAt with 0.5, while type 1 with chapter 12 and segment 3 resumes from that segment.
        if ((chapterId == -1 && segmentId == -1) ||
                (bookType == 2 && percent != -2f && isbookMark != 2)) {
            com.jb.reader.control.ReaderController.getInstance().startAt(bookId, chapterPath, bookType, percent);
        } else {
            com.jb.reader.control.ReaderController.getInstance().startFromSegment(bookId, chapterPath, bookType, chapterId, chapterIndex, segmentId);
        }
        // A newly loaded book never starts in auto-read.
        this.stopAutoRead();
    }

    /**
     * 自动阅读开始时调用
     */
    @Override
    public void onStart(boolean flag) {
        // The start toast is shown only when flag is true.
        if (flag) {
            ToastUtil.showToastWithGravity(this.readActivity,
                    this.readActivity.getString(R.string.auto_read_2),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }

        // columnCount stays 3 while auto-read runs; onResume and onStop set it back from the
        // "Light" setting, which defaults to 1.
        UiConstants.columnCount = 3;
        if (this.readActivity != null) {
            SystemUtil.applyScreenTimeout(this.readActivity);
        }
    }

    /**
     * 判断是否可以翻页
     *
     * @param pageItem 当前页面信息
     * @return boolean 始终为false
     */
    public boolean canTurnPage(PageItem pageItem) {
        return false;
    }

    /**
     * 添加书签，已存在时给出提示
     *
     * @return long 书签添加状态
     */
    @Override
    public long addMark(int bookId, int chapterIndex, int textPosition, String chapterName, float progress, int segmentIndex) {
        // Adds the bookmark only when the current book has none at that spot; otherwise it shows a
        // toast. Always returns -1. The engine sends (book, chapter, char, text, progress, segment).
        boolean hasMarker = false;
        if(reader != null) {
            MarkedBook book = reader.getMarkedBook();
            if(book != null) {
                hasMarker = book.hasMark(book.id, chapterIndex, segmentIndex, textPosition);
            }
        }
        // With no reader or no marked book, no existing mark is found, so the bookmark is added.
        if (!hasMarker) {
            BookDao.getInstance().addBookmark(chapterIndex, textPosition, 0, segmentIndex, progress, chapterName);
        } else {
            Toast.makeText(this.getContext(), R.string.bookmarkExist, Toast.LENGTH_SHORT).show();
        }
        return -1;
    }

    /**
     * 获取书籍信息
     *
     * @param i 书的id
     * @return 当前书籍的信息
     */
    @Override
    public MarkedBook getBookInfo(int i) {
        // The argument is passed through to the DAO as the book id.
        BookDao dao = BookDao.getInstance();
        return dao.loadBookInfo(i);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 判断是否是第一页
     *
     * @param pageItem 当前页面信息
     * @return boolean true是第一页，false不是第一页
     */
    public boolean isFirstPage(PageItem pageItem) {
        // A null item is never the first page; only depth 0 counts as first.
        return pageItem != null && pageItem.getDepth() == 0;
    }

    /**
     * 提示图片
     *
     * @param tipId 提示类型
     * @return 提示图片
     */
    @Override
    public Bitmap getTipBitmap(int tipId) {
        Resources resource = this.activity.getResources();
        BitmapDrawable drawable = null;
        // Only tip id 0 has a bitmap; every other id returns null.
        switch (tipId) {
            case 0:
                drawable = (BitmapDrawable) resource
                        .getDrawable(R.drawable.mb_read_bm_tip2_1);
                break;
            default:
                break;
        }
        return null != drawable ? drawable.getBitmap() : null;
    }

    @Override
    public void onResume() {
        // Restores columnCount from the stored "Light" setting (default 1) and reapplies the
        // screen timeout.
        UiConstants.columnCount = LocalSettingStore.getInstance().getInt("Light", 1);
        if (this.readActivity != null) {
            SystemUtil.applyScreenTimeout(this.readActivity);
        }
    }

    /**
     * 得到书的标题
     *
     * @return 书的标题
     */
    @Override
    public String getBookTitle(int i) {
        // The argument is ignored. The title of bookId is loaded once and kept; a missing record
        // stores "", so the lookup is tried again next time.
        if (null == this.bookTitle || this.bookTitle.length() == 0) {
            BookRecord bi = BookDao.getInstance().getBook((long) this.bookId);
            if (bi != null) {
                this.bookTitle = bi.name;
            } else {
                this.bookTitle = "";
            }
        }
        return this.bookTitle;
    }

    @Override
    public String titleAt(int chapterIndex, int offset) {
        return null;
    }

    /**
     * 停止时触发的方法
     */
    @Override
    public void onStop() {
        ToastUtil.showToastWithGravity(this.readActivity,
                this.readActivity.getString(R.string.auto_read_4),
                Toast.LENGTH_SHORT, Gravity.CENTER);
        UiConstants.columnCount = LocalSettingStore.getInstance().getInt("Light", 1);
        if (this.readActivity != null) {
            SystemUtil.applyScreenTimeout(this.readActivity);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Does nothing without a reader, so calls after the first do nothing. Otherwise it
        // releases the views, stops playback and clears reader before cancelling the toast and
        // closing the loading dialog.
        if (this.reader != null) {
            releasePageView();
            this.reader.stopPlayback();
            this.reader = null;

            this.toast.cancel();
            this.onDismissLoading();
            System.gc();
        }
    }

    /**
     * 获得当前章节内容
     *
     * @return 当前章节内容
     */
    public String getChapterTitle() {
        // Requires a loaded reader; after release, reader is null.
        return reader.getCurrentText();
    }

    public String getBookIdString() {
        return new StringBuilder(String.valueOf(this.bookId)).toString();
    }

    @Override
    public void onReaderLoaded() {
        // The views are built in RefreshViewTask on the UI thread.
        this.activity.runOnUiThread(new RefreshViewTask(this));
    }

    public void setReadProgress(int i) {
        if(reader != null) {
            // The argument is in hundredths of a percent: 5000 becomes progress 0.5.
            reader.setProgress(i / 10000f);
        }
    }

    @Override
    public boolean hasPageView() {
        return this.pageView != null;
    }

    @Override
    public boolean reset() {
        // Returns false without a page view; otherwise it resets its pages and returns true.
        if (!hasPageView()) {
            return false;
        }
        this.pageView.resetPages();
        return true;
    }

    @Override
    public boolean handleKey(int keyCode) {
        boolean flag = false;
        // Keys are handled only when a page view is present and neither the tip nor the read menu
        // is shown; a true result means the key was consumed.
        if (this.pageView != null
                && !this.readActivity.isShowTip()
                && !this.readActivity.isShowReadMenu()) {
            // 音量减键和方向下键翻到下一页，其余按键翻到上一页
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                this.pageView.onPagePrevious();
            } else {
                this.pageView.onPageNext();
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Toast显示状态，1表示正在显示
     */
    byte toastState;

    /**
     * Skips when the activity is finishing or dialog 69911 is already showing; otherwise the
     * dialog is opened on the UI thread.
     */
    protected void showLoadingDialog() {
        if (!this.activity.isFinishing()
                && !((PageNavigator) this.activity)
                .isDialogShowing(69911)) {
            this.activity.runOnUiThread(new ShowDialogTask(this));
        }
    }

    protected void hideLoadingDialog() {

        this.activity.runOnUiThread(new CloseDialogTask(this));
    }

    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void onDismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public boolean isFlipping() {
        // False without a reader; otherwise it reports the result of reader.resumeOrStart().
        return reader == null ? false : reader.resumeOrStart();
    }

    public boolean isTipSuppressed() {
        return false;
    }

    /**
     * Back pressed in the menu: a running auto-read is stopped first and the reader stays open.
     */
    public boolean interceptBack() {
        if (isAutoReading()) {
            stopAutoRead();
            return true;
        }
        return false;
    }

    /**
     * State 0: the reader leaves the screen, so a running auto-read pauses. Another state with
     * resume set continues a paused auto-read.
     */
    public void setReadState(int state, boolean resume) {
        if (state == 0) {
            startAutoReadIfAuto();
        } else if (resume && isAutoReadPaused()) {
            unregisterAutoRead();
        }
    }

    /**
     * Before a full-screen ad: auto-read pauses and the reading position is saved.
     */
    public void prepareForAdview() {
        startAutoReadIfAuto();
        if (this.pageView != null) {
            this.pageView.sendPageClick();
        }
    }

    /**
     * Whether the page on screen belongs to chapter i.
     */
    @Override
    public boolean isPageVisible(int i) {
        PageItem item = this.pageView != null ? this.pageView.getCurrentChapter() : null;
        return item != null && item.getEnd() == i;
    }


    protected void onReaderReady() {
        // Called by RefreshViewTask after it creates pageView.
        attachPageView();
    }

    /**
     * Returns the part of chapterPath after the last separator: "books/a.txt" gives "a.txt", and a
     * path without a separator is returned whole.
     */
    protected String getFileName() {
        String fileName;
        final String maybeFileName = this.chapterPath;

        int lastSlash = maybeFileName.lastIndexOf(File.separator);
        if (lastSlash < 0) {
            fileName = maybeFileName;
        } else {
            fileName = maybeFileName.substring(lastSlash + 1, maybeFileName.length());
        }

        return fileName == null ? "" : fileName;
    }

    /**
     * Starts the reading-end activity, with the book type as a string under "bktp" and the file
     * name under "flname".
     */
    protected void openReadEnding() {
        Intent intent = new Intent();
        intent.putExtra(ReadeEndingActivity.INTENT_BOOKTYPE, false);
        intent.putExtra("bktp", new StringBuilder(String.valueOf(this.bookType)).toString());
        intent.putExtra("flname", this.getFileName());
        intent.setClass(this.activity, ReadeEndingActivity.class);
        activity.startActivity(intent);
    }

    protected void showReadEnding() {
        String fileName = getFileName();
        // Passes the file name and book type to ReadeEndingActivity without starting it.
        ReadeEndingActivity.LoadCacheLocatBook(fileName, this.bookType);
    }

    protected void showReadMessage(int message) {
        // The message is handled on the UI thread by ShowMessageTask.
        this.activity.runOnUiThread(new ShowMessageTask(this, message, activity));
    }

    @Override
    public Context getContext() {
        return this.activity;
    }

    /**
     * release() already clears pageView when a reader exists, so the page view's own release here
     * runs only if no reader was loaded.
     */
    public void closeReader() {
        this.release();
        if (this.pageView != null) {
            this.pageView.release();
        }
        System.gc();
    }

    /**
     * Releases the shared ReadView instance, releases this view only when its first child is a
     * PageFlipView, and then drops the reference.
     */
    protected void releasePageView() {
        ReadView read = pageView;
        if (read != null) {
            if (ReadView.getInstance() != null) {
                ReadView.getInstance().release();
            }
            if (read.getChildAt(0) instanceof PageFlipView) {
                read.release();
            }
            pageView = null;
        }
    }
}
