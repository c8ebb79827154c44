/*
 * Displays a book's chapter list in a FrameLayout, with overlay views for a chapter-number tip,
 * network failure, loading and empty states. In mode 1 the rows start as numbered placeholders.
 * DownloadManager then fills in titles page by page through onPageLoaded, which hands the work to
 * ChapterLoadedRunnable on the UI thread. Each time scrolling comes to rest, preloadVisibleRange
 * requests the on-screen rows that still lack titles. In mode 0, loadChapters builds every row at
 * once from the reader controller's Outline. Row and header clicks build a read URL and pass it to
 * the DirListener, and unregister undoes the ChapterManager registration made in the constructor.
 */
package com.norrobex.bookdir;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.readpage.ReadHelpView;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.jb.chapter.ChapterListener;
import com.jb.chapter.ChapterManager;
import com.jb.reader.model.Outline;
import com.app.theme.ThemeBackground;
import com.jb.d.a.download.DownloadManager;
import com.jb.d.a.download.PageListener;
import com.jb.reader.ReaderController;
import jb.activity.mbook.helper.ActivityHelper;

import java.util.List;
import java.util.regex.Pattern;

public class BookDirView
  extends FrameLayout
  implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChapterListener, PageListener
{
  /**
   * Posted to listView to hide the tip; each post is preceded by removeCallbacks, so at most one
   * is pending.
   */
  private HideTipTask hideTipTask;
  private DirListener listener;
  /**
   * Copied from the controller in mode 0 and passed to getLocalReadUrl on row clicks.
   */
  int bookType;
  /**
   * True from any non-idle scroll state until the next idle state.
   */
  boolean scrolling;
  ListView listView = null;
  Button introButton = null;
  BookDirectoryAdapter adapter = null;
  /**
   * While true, ChapterLoadedRunnable scrolls to currentChapter after each page and requests
   * neighbouring chapters. ScrollAfterLoadRunnable clears it, and so does selectChapter when the
   * row is already visible.
   */
  boolean needScroll = true;
  String chapterPath = null;
  /**
   * Stays -1 until a chapter is selected. Mode 1 stores chapterIds counted from 1; mode 0 stores
   * 0-based title indexes.
   */
  int currentChapter = -1;
  /**
   * Stays -1 until ChapterLoadedRunnable stores a page's total; header clicks pass it into the
   * read URL.
   */
  int totalCount = -1;
  int bookId = 0;
  private String bookName = "";
  /**
   * List position from onScroll, where the header is position 0. Its start value of -1 makes
   * isVisibleIndex reject every index.
   */
  private int firstVisible = -1;
  int visibleCount = 0;
  private int scrollState = 0;
  private final int preloadSize = 12;
  String headText = null;
  String tailText = null;
  private View tipView = null;
  private TextView tipText = null;
  RelativeLayout headerView = null;
  TextView updateChapterText = null;
  TextView updateTimeText = null;
  private LoadingView loadingView = null;
  private NotRecordView notRecordView = null;
  BaseActivity activity = null;
  /**
   * Passed as the last argument to both URL builders on clicks.
   */
  private int pendingStart = -1;
  private int lastFirstVisible = 0;
  /**
   * True when the last first-position change jumped 8 or more rows.
   */
  private boolean fastScroll = false;
  /**
   * Milliseconds the tip stays up after scrolling stops.
   */
  private final int tipHideDelay = 1100;
  private final int tipShowDelay = 10;
  private Resources resources;
  ThemeBackground theme;
  /**
   * 1 selects downloaded pages with placeholder rows, 0 selects the outline-built list; other
   * values load nothing.
   */
  private int mode;
  NetFailShowView netFailView;
  private ChapterManager chapterManager;

  public BookDirView(BaseActivity activity, AttributeSet attrs, ThemeBackground theme, int bookId, String bookName, int mode)
  {
    super(activity, attrs);
    this.activity = activity;
    resources = activity.getResources();
    this.theme = theme;
    this.bookId = bookId;
    this.bookName = bookName;
    this.mode = mode;
    headText = resources.getString(R.string.dirheadstring);
    tailText = resources.getString(R.string.dirtailstring);
    listView = new ListView(getContext());
    ActivityHelper.initListView(listView, 1, null);
    listView.setCacheColorHint(0);
    listView.setDividerHeight(2);
    listView.setDivider(createDividerDrawable(resources.getColor(android.R.color.transparent), resources.getColor(R.color.booklist_v_color)));
    listView.setFastScrollEnabled(true);
    listView.setVerticalScrollBarEnabled(false);
    adapter = new BookDirectoryAdapter(getContext(), listView, mode, this.bookId);
    headerView = (RelativeLayout) inflate(getContext(), R.layout.mb_dir_head_layout, null);
    updateChapterText = (TextView) headerView.findViewById(R.id.updatechapter);
    updateTimeText = (TextView) headerView.findViewById(R.id.updatetime);
    headerView.setOnClickListener(this);
    // Added before setAdapter, as older ListView versions require. The header takes position 0, so
    // adapter index i sits at list position i+1.
    listView.addHeaderView(headerView);
    listView.setAdapter(adapter);
    listView.setOnScrollListener(this);
    listView.setOnItemClickListener(this);
    listView.setFadingEdgeLength(0);
    // Only mode 1 with a theme gets the bottom button. The bottom padding equals the button height
    // plus both its margins, so the last row can scroll clear of the button.
    if (mode == 1 && this.theme != null)
    {
      int buttonHeight = (int) resources.getDimension(R.dimen.dir_downbuttom_height);
      int buttonWidth = (int) resources.getDimension(R.dimen.dir_downbuttom_width);
      int buttonMargin = (int) resources.getDimension(R.dimen.dir_downbuttom_top_bottom_margin);
      // leave room below the list for the download button
      listView.setPadding(30, 0, 30, buttonMargin * 2 + buttonHeight);
      addView(listView);
      introButton = new Button(getContext());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
      params.bottomMargin = buttonMargin;
      params.topMargin = buttonMargin;
      params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      introButton.setText(R.string.mb_book_introduction_layout_8);
      introButton.setPadding(0, 0, 0, 0);
      introButton.setTextColor(this.theme.borderColor);
      introButton.setOnClickListener(this);
      introButton.setBackgroundDrawable(ReadHelpView.createButtonDrawable(this.theme));
      addView(introButton, params);
    }
    else
    {
      listView.setPadding(30, 0, 30, 0);
      addView(listView);
    }
    // Overlays are added after the list, so FrameLayout draws them above it; each later child
    // draws over the earlier ones, and notRecordView ends up on top.
    initTipView();
    netFailView = new NetFailShowView(this.activity);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    netFailView.setTryAgainListener(new NetRetryListener(this));
    netFailView.setVisibility(View.GONE);
    addView(netFailView, params);
    loadingView = new LoadingView(getContext());
    FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    loadingParams.gravity = Gravity.CENTER;
    addView(loadingView, loadingParams);
    notRecordView = new NotRecordView(getContext());
    FrameLayout.LayoutParams notRecordParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    notRecordParams.gravity = Gravity.CENTER;
    notRecordView.setVisibility(View.GONE);
    addView(notRecordView, notRecordParams);
    // Must run after the views it recolors (netFailView, notRecordView, header texts) have been
    // created.
    applyTheme(theme);
    chapterManager = ChapterManager.getInstance();
    // Stays registered with the ChapterManager singleton until unregister is called.
    chapterManager.addListener(this);
  }

  /**
   * Highlights the chapter named by a digit string and ignores any other value. An off-screen row
   * gets a posted scroll. A visible row clears needScroll, so ChapterLoadedRunnable will not
   * scroll again.
   */
  private void selectChapter(Object value)
  {
    if (value instanceof String && isNumeric((String) value))
    {
      currentChapter = Integer.parseInt((String) value);
      adapter.setSelectedPosition(currentChapter);
      if (!isVisibleIndex(currentChapter))
      {
        listView.post(new ScrollToPositionRunnable(this));
      }
      else
      {
        needScroll = false;
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Line shape whose stroke is drawn in 6-pixel dashes with 6-pixel gaps, 2 pixels tall. The
   * constructor uses it, and applyTheme calls it again with the theme's subtitle color.
   */
  public static Drawable createDividerDrawable(int color, int strokeColor)
  {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.LINE);
    drawable.setColor(color);
    // dashed line divider
    drawable.setStroke(-1, strokeColor, 6.0F, 6.0F);
    drawable.setSize(-1, 2);
    return drawable;
  }

  /**
   * Only mode 1 keeps placeholder rows in step with the reported total; in mode 0 the outline sets
   * the row count.
   */
  final void resizeListForMode(int count)
  {
    if (1 == mode)
    {
      resizeList(count);
    }
  }

  /**
   * Half-open test on list positions: firstVisible 10 with visibleCount 8 accepts 10 through 17.
   */
  private boolean isVisibleIndex(int index)
  {
    return index >= firstVisible && index < firstVisible + visibleCount;
  }

  /**
   * Run by the bottom button. It tells the listener first, then re-inits ChapterManager and starts
   * a download of the whole book.
   */
  private void reloadBook()
  {
    if (listener != null)
    {
      listener.onRefreshRequested();
    }
    ChapterManager.getInstance().init(getContext());
    ChapterManager.getInstance().downloadBook(bookId, bookName);
  }

  /**
   * The tip starts GONE. onScroll sets its text to a chapter number and shows it on fast jumps;
   * HideTipTask hides it again.
   */
  protected void initTipView()
  {
    tipView = inflate(getContext(), R.layout.mb_dir_tip_dialog, null);
    tipText = (TextView) tipView.findViewById(R.id.progressTip);
    tipView.setVisibility(View.GONE);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    addView(tipView, params);
    hideTipTask = new HideTipTask();
  }

  /**
   * Grows the list with untitled rows, or trims rows off the end, until it holds count items; a
   * count of 0 is ignored. Example: 50 rows with count 53 adds chapterIds 51, 52 and 53, while
   * count 48 removes the last two. New rows have locked false, so preloadVisibleRange treats them
   * as needing titles.
   */
  public void resizeList(int count)
  {
    if (count != 0)
    {
      List<BookDirItem> items = adapter.getItems();
      int size = items.size();
      int diff = count - size;
      int steps = Math.abs(diff);
      for (int k = 0; k < steps; k++)
      {
        if (diff > 0)
        {
          BookDirItem item = new BookDirItem();
          item.chapterId = k + 1 + size;
          item.title = null;
          item.locked = false;
          item.level = 1;
          items.add(item);
        }
        else
        {
          items.remove(items.size() - 1);
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Handles a failed page; the failure view shows only when the list has no rows. start is
   * 1-based, so start 31 with count 30 touches indexes 30 to 59. Rows not yet locked get their
   * chapterId, " - " and the error text, and rows that already hold titles keep them.
   */
  public void markRangeError(int start, int count)
  {
    if (adapter.getCount() == 0)
    {
      netFailView.setVisibility(View.VISIBLE);
    }
    else
    {
      netFailView.setVisibility(View.GONE);
    }
    for (int k = 0; k < count; k++)
    {
      BookDirItem item = adapter.getChapter(k + start - 1);
      if (item != null && !item.locked)
      {
        item.title = String.valueOf(item.chapterId) + " - " + resources.getString(R.string.direrrorstring);
        item.locked = false;
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Copies titles into rows from the 1-based start; entries past the row count or past the titles
   * list are dropped, and a null list changes nothing. Setting locked marks the row as filled, and
   * preloadVisibleRange skips locked rows.
   */
  public void fillTitles(int start, int count, List<String> titles)
  {
    if (titles != null)
    {
      int first = start - 1;
      for (int k = 0; k < count; k++)
      {
        if (k < titles.size())
        {
          int position = first + k;
          if (position < adapter.getCount())
          {
            String title = titles.get(k);
            BookDirItem item = adapter.getChapter(position);
            item.title = title;
            item.locked = true;
          }
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Ignores pages for other books and moves every view change onto the UI thread through
   * ChapterLoadedRunnable.
   */
  @Override
  public void onPageLoaded(int result, String id, int total, int start, int count, List<String> titles, List<Integer> flags, String updateTime)
  {
    if (id.equals(String.valueOf(bookId)))
    {
      ((Activity) getContext()).runOnUiThread(new ChapterLoadedRunnable(this, result, start, count, total, updateTime, titles, flags));
    }
  }

  public void setListener(DirListener listener)
  {
    this.listener = listener;
  }

  /**
   * Called when the directory opens. Mode 1 selects the chapter and requests its page. Mode 0
   * rebuilds all rows from the controller's outline.
   */
  public void loadChapters(BookReadActivity readActivity, Object value)
  {
    needScroll = true;
    if (getMode() == 1)
    {
      if (value != null && value instanceof String)
      {
        selectChapter(value);
      }
      requestPageData();
      if (theme == null)
      {
        showLoading();
      }
    }
    else if (getMode() == 0)
    {
      // In mode 0 the header is hidden; only ChapterLoadedRunnable fills it and makes it visible
      // again.
      hideHeader();
      Outline outline = new Outline();
      ReaderController controller = readActivity.getController();
      // Only page type 7 supplies an outline, and only once it is finished or null. Any other
      // type, or an outline still being detected, keeps the empty Outline, so the list ends up
      // empty and notRecordView shows.
      if (controller.getPageType() == 7)
      {
        Outline pageInfo = controller.getPageInfo();
        if (pageInfo != null && !pageInfo.finished)
        {
          Toast.makeText(readActivity, R.string.chapter_detecting, Toast.LENGTH_SHORT).show();
        }
        else
        {
          outline = pageInfo == null ? outline : pageInfo;
          chapterPath = controller.getChapterPath();
          bookType = controller.getBookType();
        }
      }
      if (value != null && value instanceof String)
      {
        String text = (String) value;
        if (isNumeric(text))
        {
          currentChapter = Integer.parseInt(text);
          adapter.setSelectedPosition(currentChapter);
        }
      }
      // Rows are rebuilt from scratch on every call, and chapterId here is the 0-based title
      // index.
      adapter.getItems().clear();
      List<String> titles = outline.titles;
      List<Integer> offsets = outline.offsets;
      if (titles != null)
      {
        int offsetCount = offsets.size();
        int titleCount = titles.size();
        // Offsets are used only when their count matches the titles. Otherwise each row keeps its
        // default position, and onItemClick falls back to offset 0 when that is -1.
        boolean hasOffsets = offsetCount == titleCount;
        for (int k = 0; k < titleCount; k++)
        {
          BookDirItem item = new BookDirItem();
          item.level = 1;
          item.chapterId = k;
          item.title = titles.get(k);
          item.locked = true;
          adapter.getItems().add(item);
          if (hasOffsets)
          {
            item.position = offsets.get(k).intValue();
          }
        }
      }
      // The posted scroll runs after notifyDataSetChanged below has already updated the list.
      if (!isVisibleIndex(currentChapter))
      {
        listView.postDelayed(new ScrollToCurrentRunnable(this), 50L);
      }
      if (adapter.getCount() < 1)
      {
        notRecordView.setVisibility(View.VISIBLE);
      }
      else
      {
        notRecordView.setVisibility(View.GONE);
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * With a null theme only the adapter style changes; every other step needs a theme. The icon
   * resource is read from the theme's paddingRight field.
   */
  public void applyTheme(ThemeBackground newTheme)
  {
    theme = newTheme;
    if (newTheme != null)
    {
      netFailView.setBackgroundColor(0);
      netFailView.setMessageColor(newTheme.iconColor);
      listView.setDivider(createDividerDrawable(resources.getColor(android.R.color.transparent), newTheme.subtitleColor));
    }
    if (newTheme != null && introButton != null)
    {
      introButton.setTextColor(newTheme.borderColor);
      introButton.setBackgroundDrawable(ReadHelpView.createButtonDrawable(newTheme));
    }
    if (newTheme != null)
    {
      notRecordView.setMessageColor(newTheme.iconColor);
      notRecordView.setIconResource(newTheme.paddingRight);
    }
    if (newTheme != null)
    {
      setBackgroundColor(0);
    }
    if (newTheme != null && headerView != null)
    {
      headerView.setBackgroundColor(0);
    }
    if (newTheme != null)
    {
      updateChapterText.setTextColor(newTheme.borderColor);
      updateTimeText.setTextColor(newTheme.borderColor);
    }
    adapter.setStyle(newTheme);
  }

  /**
   * True only for a non-empty run of digits, so "12" passes while "", "-3" and "1a" fail.
   */
  public boolean isNumeric(String text)
  {
    return text != null && !text.equals("") && Pattern.compile("[0-9]*").matcher(text).matches();
  }

  /**
   * Zero-height params collapse both header texts, and the header becomes GONE.
   */
  public void hideHeader()
  {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
    updateChapterText.setLayoutParams(params);
    updateTimeText.setLayoutParams(params);
    headerView.setVisibility(View.GONE);
  }

  public void setPendingStart(int start)
  {
    pendingStart = start;
  }

  /**
   * Writes each flag into the level of the row at the 1-based start plus k; entries past the row
   * count or past the flags list are skipped. refreshReadState treats level 1 differently from the
   * others.
   */
  public void applyItemFlags(int start, int count, List<Integer> flags)
  {
    for (int k = 0; k < count; k++)
    {
      int position = start + k - 1;
      if (position < adapter.getCount() && k < flags.size())
      {
        adapter.getChapter(position).level = flags.get(k).intValue();
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Requests the page that begins at currentChapter, or at chapter 1 when none is chosen (below
   * 1), with -1 as the end. The spinner shows only when no rows exist yet, so a retry over
   * existing rows shows no spinner.
   */
  public void requestPageData()
  {
    if (currentChapter < 1)
    {
      DownloadManager.getInstance().downloadRange(-1, String.valueOf(bookId), 1, -1, this);
    }
    else
    {
      DownloadManager.getInstance().downloadRange(-1, String.valueOf(bookId), currentChapter, -1, this);
    }
    if (adapter.getCount() == 0)
    {
      showLoading();
    }
  }

  /**
   * Each download callback ignores other books and posts its button update to the UI thread.
   */
  @Override
  public void onDownloadFinished(int id)
  {
    if (id == bookId)
    {
      activity.runOnUiThread(new IntroTextRunnable(this));
    }
  }

  @Override
  public void onChapterDownloaded(int id, int chapter)
  {
    if (id == bookId)
    {
      activity.runOnUiThread(new ErrorTextRunnable(this, chapter));
    }
  }

  /**
   * Requests the first run of untitled rows on screen. Example: firstVisible 20 and visibleCount
   * 10 give from 19 and last 30. If rows 19 to 24 are locked, from becomes 25, and to stops at the
   * next locked row or at 30. Only that one run is requested per call, and the next idle scroll
   * picks up any others.
   */
  public void preloadVisibleRange()
  {
    int first = firstVisible;
    int from = first > 1 ? first - 1 : first;
    int last = firstVisible + visibleCount;
    // skip leading chapters that are out of range or already loaded
    while (from <= last && (from < 0 || from >= adapter.getCount() || adapter.getChapter(from).locked))
    {
      from++;
    }
    // extend up to the next loaded chapter
    int to = from;
    while (true)
    {
      if (to >= last)
      {
        to = last;
        break;
      }
      if (to >= 0 && to < adapter.getCount() && adapter.getChapter(to).locked)
      {
        break;
      }
      to++;
    }
    // from equals to when every scanned row is filled, and then nothing is sent; a from of 0 or
    // less is requested from chapter 1.
    if (from < to)
    {
      if (from <= 0)
      {
        DownloadManager.getInstance().downloadRange(-1, String.valueOf(bookId), 1, to, this);
      }
      else
      {
        DownloadManager.getInstance().downloadRange(-1, String.valueOf(bookId), from, to, this);
      }
    }
  }

  @Override
  public void onDownloadStopped(int id)
  {
    if (id == bookId)
    {
      activity.runOnUiThread(new IntroTextResetRunnable(this));
    }
  }

  public int getMode()
  {
    return mode;
  }

  public void showLoading()
  {
    loadingView.setVisibility(View.VISIBLE);
  }

  public void hideLoading()
  {
    loadingView.setVisibility(View.GONE);
  }

  /** Shows the failure view, whose try-again reloads the chapters, in place of the spinner. */
  public void showError()
  {
    loadingView.setVisibility(View.GONE);
    netFailView.setVisibility(View.VISIBLE);
  }

  public void showNotRecord()
  {
    notRecordView.setVisibility(View.VISIBLE);
  }

  /**
   * Clears locked on rows around the page that holds firstVisible. Example: pageStart 40 gives a
   * window of 10 to 100, clamped to the row count. Rows 0 to 10 whose level is not 1 are cleared.
   * The scan then moves to the first row in the window whose level is not 1, or to the window end
   * if there is none. Every row from there to the end of the list is cleared.
   */
  public void refreshReadState()
  {
    int pageStart = DownloadManager.getInstance().pageStart(firstVisible);
    int from = pageStart - 30;
    int to = pageStart + 60;
    if (from < 0)
    {
      from = 0;
    }
    if (to > adapter.getCount())
    {
      to = adapter.getCount();
    }
    for (int k = 0; k <= from; k++)
    {
      BookDirItem item = adapter.getChapter(k);
      if (item != null && item.level != 1)
      {
        item.locked = false;
      }
    }
    for (; from < to; from++)
    {
      BookDirItem item = adapter.getChapter(from);
      if (item != null && 1 != item.level)
      {
        break;
      }
    }
    for (; from < adapter.getCount(); from++)
    {
      BookDirItem item = adapter.getChapter(from);
      if (item != null)
      {
        item.locked = false;
      }
    }
  }

  public void refreshAdapter()
  {
    if (adapter != null)
    {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Undoes the addListener call made in the constructor.
   */
  public void unregister()
  {
    chapterManager.removeListener(this);
  }

  /**
   * On a header click, mode 1 looks up this book's BookRecord, inserting one if missing, to get a
   * local id; mode 0 uses bookId. The URL carries totalCount where a row click carries a
   * chapterId. A click on the bottom button calls reloadBook instead.
   */
  @Override
  public void onClick(View view)
  {
    if (view == headerView)
    {
      long localId;
      if (mode == 0)
      {
        localId = bookId;
      }
      else
      {
        BookRecord record = BookDao.getInstance().findRecord(bookId);
        localId = record != null ? record.id : BookDao.getInstance().insertRecord(bookId, bookName, AppConfig.getUserId(), 8);
      }
      String netReadUrl = BookReadActivity.getNetReadUrl(4009, bookId, localId, bookName, totalCount, 0, pendingStart);
      listener.onNetUrlReady(netReadUrl);
    }
    else if (introButton != null && view == introButton)
    {
      reloadBook();
    }
  }

  /**
   * Position 0 is the header and does nothing. A row click selects its chapter, hides the spinner
   * and sends a URL to the listener. Mode 1 builds it with getNetReadUrl from the chapterId; mode
   * 0 uses getLocalReadUrl with chapterPath, bookType and the row's text offset.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (listener != null && position <= parent.getCount() && position >= 0)
    {
      long localId;
      if (mode == 0)
      {
        localId = bookId;
      }
      else
      {
        BookRecord record = BookDao.getInstance().findRecord(bookId);
        if (record != null)
        {
          localId = record.id;
        }
        else
        {
          localId = BookDao.getInstance().insertRecord(bookId, bookName, AppConfig.getUserId(), 8);
        }
      }
      if (mode == 1)
      {
        if (position <= parent.getCount() && position > 0)
        {
          // position 0 is the header view
          BookDirItem item = adapter.getChapter(position - 1);
          currentChapter = item.chapterId;
          adapter.setSelectedPosition(currentChapter);
          hideLoading();
          String netReadUrl = BookReadActivity.getNetReadUrl(4009, bookId, localId, bookName, item.chapterId, 0, pendingStart);
          listener.onNetUrlReady(netReadUrl);
        }
      }
      else if (mode == 0 && position <= parent.getCount() && position > 0)
      {
        BookDirItem item = adapter.getChapter(position - 1);
        currentChapter = item.chapterId;
        adapter.setSelectedPosition(currentChapter);
        // Rows whose position is -1 open at offset 0.
        int offset = item.position != -1 ? item.position : 0;
        hideLoading();
        String localReadUrl = BookReadActivity.getLocalReadUrl(localId, chapterPath, bookType, item.chapterId, -1, 2, offset, -2.0F);
        listener.onNetUrlReady(localReadUrl);
      }
    }
  }

  /**
   * Acts only when the first visible position changes. It records the position, flags jumps of 8
   * or more rows as fast, puts a chapter number in the tip, and shows the tip or schedules it to
   * hide.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (firstVisibleItem != firstVisible)
    {
      // a jump of 8 or more rows counts as a fast scroll
      if (Math.abs(firstVisibleItem - lastFirstVisible) >= 8)
      {
        fastScroll = true;
      }
      else
      {
        fastScroll = false;
      }
      lastFirstVisible = firstVisibleItem;
      firstVisible = firstVisibleItem;
      visibleCount = visibleItemCount;
      // Example: first position 37 gives block 30, so the tip shows the chapterId at index 29;
      // positions 0 to 9 use index 0.
      int block = firstVisibleItem / 10 * 10;
      BookDirItem item;
      if (block > 0)
      {
        item = adapter.getChapter(block - 1);
      }
      else
      {
        item = adapter.getChapter(0);
      }
      if (item != null)
      {
        tipText.setText(String.valueOf(item.chapterId));
      }
      // While the list is moving, a fast jump shows the tip. A slow move posts HideTipTask after
      // 10 ms, which hides the tip only if the list is idle by then.
      if (scrolling)
      {
        if (fastScroll)
        {
          tipView.setVisibility(View.VISIBLE);
        }
        else
        {
          listView.removeCallbacks(hideTipTask);
          listView.postDelayed(hideTipTask, 10L);
        }
      }
      else
      {
        scrolling = false;
        // Reached when the list is not scrolling, for example after setSelection: the tip hides
        // after tipHideDelay, and the visible rows are preloaded if the state is idle.
        listView.removeCallbacks(hideTipTask);
        listView.postDelayed(hideTipTask, tipHideDelay);
        if (scrollState == SCROLL_STATE_IDLE)
        {
          preloadVisibleRange();
        }
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int state)
  {
    scrolling = true;
    scrollState = state;
    // Once idle, the tip hides after 1100 ms and the visible rows are
    // fetched.
    if (state == SCROLL_STATE_IDLE)
    {
      scrolling = false;
      listView.removeCallbacks(hideTipTask);
      listView.postDelayed(hideTipTask, tipHideDelay);
      preloadVisibleRange();
    }
    else if (fastScroll)
    {
      tipView.setVisibility(View.VISIBLE);
    }
    else
    {
      listView.removeCallbacks(hideTipTask);
      listView.postDelayed(hideTipTask, 10L);
    }
  }

  /**
   * Hides the tip only if the list is idle when it runs, so posts made mid-scroll do nothing. It
   * uses INVISIBLE rather than GONE.
   */
  private class HideTipTask
  implements Runnable
  {
    @Override
    public void run()
    {
      if (BookDirView.this.scrollState == SCROLL_STATE_IDLE)
      {
        BookDirView.this.tipView.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * reloadBook sends onRefreshRequested before a whole-book download. onNetUrlReady receives the
   * read URL from row clicks in either mode and from header clicks.
   */
  public interface DirListener
  {
    void onRefreshRequested();

    void onNetUrlReady(String url);
  }
}
