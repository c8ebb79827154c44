/*
 * Builds the book detail screen as a vertical stack: a top bar titled with the book name, a tab
 * strip, and a horizontal pager holding the book info view, the chapter directory and a comment
 * panel. The book id and title come from the source object, which may be a BookInfo or a RecInfo;
 * anything else gives id -1. Construction sends the first data requests. Replies and failures for
 * the requests that name this layout as listener come back through the DataListener callbacks,
 * which hand the work to task objects on the activity's UI thread. Completed pager scrolls land in
 * onScrollCompleted, which drives lazy loading of the directory and the comment list.
 */
package com.norrobex.introduction;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.bookdir.BookDirView;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;
import jb.activity.mbook.business.setting.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

public class BookIntroductionLayout extends LinearLayout implements DataListener, HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener {
    BaseActivity activity;
    int bookId;
    private TopView topView;
    ListViewFrame listFrame;
    ListViewExt listView;
    BookCommentView commentView;
    ShortCommentAdapter adapter;
    BookIntroView infoView;
    NetFailShowView netFailView;
    private CommentPanel sliderHelper;

    private NavigationView navigationView = null;
    private HorizonScrollLayout scrollLayout = null;
    private TextView pageNumberText = null;
    BookDirView bookDirView = null;
    /**
     * Both flags start false. While either is false, each return to page 0 sends the book data
     * requests again.
     */
    boolean dataLoaded = false;
    boolean commentsLoaded = false;
    /**
     * Pager index to show. It is taken from the constructor and overwritten after every completed
     * scroll.
     */
    int currentTab = 0;
    /**
     * Only BookInfo and RecInfo are handled. The book id is read from it again on every completed
     * scroll.
     */
    private Object source = null;
    int listPosition = -1;
    /**
     * Visit counters: pageNum rises each time page 0 finishes a scroll, and tab1Count and
     * tab2Count rise for pages 1 and 2. resetPageCounters puts pageNum back to 1 and the rest back
     * to 0.
     */
    int pageNum = 1;
    int tab1Count = 0;
    int tab2Count = 0;
    int tab3Count = 0;
    int tab4Count = 0;
    int tab5Count = 0;

    public BookIntroductionLayout(BaseActivity activity, Object source, int tab, int position) {
        super(activity);
        this.source = source;
        this.activity = activity;
        currentTab = tab;
        listPosition = position;
        initViews();
    }

    /**
     * Order matters. bookId and name are resolved first because the top bar, directory, comment
     * view, adapter and comment panel all take them when they are built. The requests are sent
     * only at the end, after every view has been created.
     */
    private void initViews() {
        String name = "";
        if (source instanceof BookInfo) {
            BookInfo info = (BookInfo) source;
            name = info.getBookName();
            bookId = info.getId();
            if (info.getCover() != null) {
                info.getCover().load();
            }
        } else if (source instanceof RecInfo) {
            RecInfo recinfo = (RecInfo) source;
            name = recinfo.getBookName();
            bookId = recinfo.getId();
            if (recinfo.getCover() != null) {
                recinfo.getCover().load();
            }
        } else {
            // Unknown source type: the title stays empty and every child view is built for book id
            // -1.
            bookId = -1;
        }
        setOrientation(VERTICAL);
        topView = new TopView(activity);
        topView.setBackTitle(name);
        topView.setActivity(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(topView, layoutParams);
        navigationView = new NavigationView(getContext(), null);
        pageNumberText = new TextView(getContext());
        pageNumberText.setBackgroundResource(R.drawable.mb_slide_toptext_bg);
        // Horizontal padding of 1 dp on each side of the counter label.
        int widthOffset = ScreenUtil.dipToPx(getContext(), 1.0f);
        pageNumberText.setPadding(widthOffset, 0, widthOffset, 0);
        pageNumberText.setText("10");
        pageNumberText.setSingleLine(true);
        pageNumberText.setTextColor(Color.WHITE);
        pageNumberText.getPaint().setTextSize(getResources().getDimension(R.dimen.slider_toptextsize));
        pageNumberText.setVisibility(GONE);
        FrameLayout tempFrame = new FrameLayout(getContext());
        tempFrame.addView(navigationView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.LEFT;
        // Places the label just past the start of the last sixth of the screen. For example, with
        // screenWidth 1080 and navigation_textsize 30 px, the margin is 1080 - 180 + 30 = 930 px
        // from the left.
        textParam.leftMargin = (int) (ScreenUtil.screenWidth - ScreenUtil.screenWidth / 6.0F + getResources().getDimension(R.dimen.navigation_textsize));
        // Half the navigation text size, so 15 px for 30 px text.
        textParam.topMargin = (int) (getResources().getDimension(R.dimen.navigation_textsize) / 2);
        addView(tempFrame, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.bookintroductionpageview_1));
        items.add(getResources().getString(R.string.bookintroductionpageview_2));
        // The third tab and its counter label are left out of the "go" build
        if (!AppConfig.getProductType().equals("go")) {
            tempFrame.addView(pageNumberText, textParam);
            items.add(getResources().getString(R.string.bookintroductionpageview_3));
        }
        navigationView.setOnTabClickListener(this);
        navigationView.setTabs(items);
        // The pages are added below in this order: info view at index 0, directory at index 1,
        // comment panel root at index 2. currentTab, bindTitle and onScrollCompleted all rely on
        // these indexes.
        scrollLayout = new HorizonScrollLayout(getContext(), null);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollLayout.setBackgroundColor(activity.getResources().getColor(R.color.fragment_bg_color));
        addView(scrollLayout, scrollParams);
        scrollLayout.setCircular(false);
        scrollLayout.setScrollPositionListener(this);
        scrollLayout.setNavigationView(navigationView);
        infoView = new BookIntroView(activity, source, this);
        bookDirView = new BookDirView(activity, null, null, bookId, name, 1);
        bookDirView.setListener(new IntroDirListener(this));
        listFrame = new ListViewFrame(activity);
        commentView = new BookCommentView(activity, bookId);
        listView = new ListViewExt(activity);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new ShortCommentAdapter(activity, commentView, listView, bookId, this);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listFrame.addContentView(listView);
        // The list starts in its loading state. IntroTryAgainListener puts it back into that state
        // when the user retries.
        listFrame.setLoading(true);
        commentView.addToBox(listFrame);
        commentView.setCommentListener(new IntroCommentSentListener(this));
        netFailView = new NetFailShowView(activity);
        netFailView.setTryAgainListener(new IntroTryAgainListener(this));
        // The comment panel receives the hidden counter label created above, together with the
        // book id.
        sliderHelper = new CommentPanel(activity, bookId, pageNumberText, false);
        scrollLayout.addView(infoView);
        scrollLayout.addView(bookDirView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollLayout.setBackgroundColor(getResources().getColor(R.color.book_intro_bg));
        scrollLayout.addView(sliderHelper.getRootView());
        // The directory shows loading now, but its chapters are only requested later, in
        // bindTitle.
        bookDirView.showLoading();
        loadBookData(bookId);
        infoView.loadRewardView();
    }

    /**
     * Sends request 4020 with pn 1 only while the adapter has no rows, so revisiting page 2 after
     * the list has filled sends nothing. A failure of this request is handled in notNetConnection.
     */
    private void loadFirstPageIfEmpty() {
        if (adapter.getCount() <= 0) {
            BaseRequest request = new BaseRequest(4020);
            request.setWeakListener(this);
            request.putIntParam("bookid", bookId);
            request.putIntParam("pn", 1);
            RequestManager.getInstance().execute(request);
        }
    }

    void resetPageCounters() {
        pageNum = 1;
        tab1Count = 0;
        tab2Count = 0;
        tab3Count = 0;
        tab4Count = 0;
        tab5Count = 0;
    }

    /**
     * Shows the info view's progress, then sends two independent requests, 4015 and 4031, for the
     * same book. Replies go to handleData and failures go to notNetConnection, which has a failure
     * branch only for 4031.
     */
    public void loadBookData(int bookId) {
        if (infoView != null) {
            infoView.progressView.setVisibility(View.VISIBLE);
        }
        BaseRequest request = new BaseRequest(4015);
        request.putIntParam("bookid", bookId);
        request.setWeakListener(this);
        RequestManager.getInstance().execute(request);
        BaseRequest request2 = new BaseRequest(4031);
        request2.putIntParam("bookid", bookId);
        request2.setWeakListener(this);
        RequestManager.getInstance().execute(request2);
    }

    public void updateSlider(long count, int insbarprice) {
        sliderHelper.updateApplaud(count, insbarprice);
    }

    /**
     * Sets the page width to the screen width, then jumps the pager to the tab passed to the
     * constructor. It also requests the chapters and refreshes the shelf state. When the start tab
     * is the comment panel, it makes sure the first list page is requested.
     */
    public void bindTitle(String titleName) {
        scrollLayout.setPageWidth((int) ScreenUtil.screenWidth);
        scrollLayout.setCurrentPage(currentTab);
        bookDirView.loadChapters(null, titleName);
        infoView.refreshShelfState();
        if (currentTab == 2) {
            loadFirstPageIfEmpty();
        }
    }

    /**
     * Repaints the top bar and the tab strip with the current skin's drawables and text colours.
     */
    public void applySkin() {
        topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
        navigationView.applyStyle(
                SkinResources.getPagerBgDrawable(navigationView.getContext()),
                SkinResources.getPagerTagBgDrawable(navigationView.getContext()),
                SkinResources.getPagerTextColorNormal(navigationView.getContext()),
                SkinResources.getPagerTextColorSelected(navigationView.getContext()));
    }

    public void onPageChanged(int position) {
    }

    public void setTopTitle(String title) {
        topView.setBackTitle(title);
    }

    /**
     * The context is the BaseActivity that was passed to super in the constructor.
     */
    protected Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Turns on cloud sync refresh and upload, marks the book as added in the info view and
     * refreshes read state in the directory. It returns 1 on every call.
     */
    public int refreshAll() {
        CloudSyncManager.getInstance().notifyRefresh(true);
        CloudSyncManager.getInstance().setUploadEnabled(true);
        infoView.setGuliRequired();
        infoView.markAddedToShelf();
        bookDirView.refreshReadState();
        return 1;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void error(BaseRequest request) {
        notNetConnection(request);
    }

    public View getTopView() {
        return topView;
    }

    @Override
    public void finish(BaseRequest request) {
    }

    protected void reloadContent() {
        infoView.release();
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement response) {
        getActivity().runOnUiThread(new DataResultTask(this, response));
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        int funId = request.getFunId();
        if (4020 == funId) {
            if (adapter.getCount() <= 0) {
                getActivity().runOnUiThread(new ShowContentTask(this));
            } else {
                getActivity().runOnUiThread(new RefreshListTask(this));
            }
        } else if (4009 == funId) {
            getActivity().runOnUiThread(new NetErrorToast(this));
        } else if (4031 == funId) {
            getActivity().runOnUiThread(new NetErrorHandler(this));
        }
    }

    @Override
    public void onScrollCompleted(int index, int position) {
        // The book id is re-read on every scroll. For other source types it keeps its previous
        // value.
        if (source instanceof BookInfo) {
            bookId = ((BookInfo) source).getId();
        } else if (source instanceof RecInfo) {
            bookId = ((RecInfo) source).getId();
        }

        if (index == 0) {
            pageNum++;
            infoView.invalidate();
            infoView.showAddHint();
            SystemUtil.hideKeyboard(activity);
            // Book data is fetched again only if either flag is still false, so a fully loaded
            // book is not requested on each return to this page.
            if (!dataLoaded || !commentsLoaded) {
                loadBookData(bookId);
            }
            infoView.loadRewardView();
        } else if (index == 1) {
            tab1Count++;
            // On the directory page, the adapter is refreshed and the keyboard is hidden.
            bookDirView.refreshAdapter();
            SystemUtil.hideKeyboard(activity);
        } else if (index == 2) {
            tab2Count++;
            // On the comment page, page 1 is loaded only if the list is still empty.
            loadFirstPageIfEmpty();
        }
        // currentTab is updated after the branch runs, so it always holds the last completed page.
        currentTab = index;
    }

    @Override
    public void onclick(int tabIndex, View v) {
        scrollLayout.setCurrentPage(tabIndex);
    }
}
