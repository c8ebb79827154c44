/*
 * A vertical panel showing a book's chapter catalogue. It holds a list with a sticky volume
 * header, a paging footer, a retry view for failed loads and a download button shown only when a
 * theme is given. The catalogue is requested from CatalogCache with this view as listener.
 * Results, errors and download progress arrive through callbacks that post small Runnable classes
 * to the UI thread, and those reach into the package-private fields adapter, footerView, listView
 * and netFailView. Tapping a row builds a network read URL and hands it to the DirListener, while
 * jumpToChapter highlights and scrolls to a chapter given as a one-based number string.
 * stopListening removes this view from DownloadManager.
 */
package com.jb.cmreader.introduction;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.theme.ThemeBackground;
import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.bookdir.BookDirView;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.listpage.RequestClickListener;
import com.norrobex.overseas.R;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.readpage.ReadHelpView;
import com.norrobex.util.StringUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TitileRemainListView;
import com.jb.book.obletec.download.BookDownloadListener;
import com.jb.book.obletec.download.DownloadManager;
import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.BookCatalog.Chapter;
import com.jb.d.a.xml.CatalogCache;
import com.jb.reader.ui.TextMeasurer;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

import java.util.List;

public class ChapterDirView extends LinearLayout implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RequestClickListener, BookDownloadListener, CatalogCache.CatalogListener {
	/**
	 * Identifies the book for catalogue loading, downloads and record lookups, and doubles as the
	 * adapter's cache key.
	 */
	int bookId;
	/**
	 * Its state codes are shared across this package: loadChapters sets 3 while a request runs,
	 * and the Runnables set 0, 1 or 2 from the outcome.
	 */
	ListViewBottom footerView;
	ChapterDirAdapter adapter = null;
	TitileRemainListView listView = null;
	Button downloadButton;
	private TextView volumeHeader = null;
	NetFailShowView netFailView;
	/**
	 * With both window fields at -1 before the first onScroll, isVisibleIndex is false for every
	 * index, so jumpToChapter always scrolls.
	 */
	private int firstVisible = -1;
	private int visibleCount = -1;
	private DirListener listener;
	/**
	 * Passed unchanged into the read URL; stays -1 unless setSourceType is called.
	 */
	private int sourceType = -1;
	BaseActivity activity;
	private Resources resources;
	private ThemeBackground theme;
	private String bookKey;

	public void setListener(DirListener listener) {
		this.listener = listener;
	}

	public ChapterDirView(BaseActivity context, AttributeSet attrs,
			ThemeBackground theme, int bookId, String bookKey) {
		super(context, attrs);
		activity = context;
		resources = activity.getResources();
		this.bookId = bookId;
		this.theme = theme;
		this.bookKey = bookKey;
		initViews();
	}

	/**
	 * The footer is marked busy (state 3) before the async request so ListScrollListener won't
	 * start a second one; reRequest is passed straight to CatalogCache.
	 */
	void loadChapters(boolean reRequest) {
		footerView.setState(3);
		CatalogCache.getInstance().loadCatalogAsync(bookId, reRequest, this);
	}

	/**
	 * Half-open window [firstVisible, firstVisible + visibleCount); for example, first 10 and
	 * count 8 covers indices 10 to 17.
	 */
	private boolean isVisibleIndex(int index) {
		return index >= firstVisible && index < firstVisible + visibleCount;
	}

	/**
	 * volumeHeader can only be found after setHeaderLayout has created the header, and
	 * loadChapters writes to footerView, so each comes after the setup it depends on.
	 */
	private void initViews() {
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.cm_book_dir_layout, this);
		footerView = new ListViewBottom(getContext());
		footerView.setOnRequestClickListener(this);

		listView = (TitileRemainListView) findViewById(R.id.ObleTecBookDirListview);
		downloadButton = (Button) findViewById(R.id.down);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		listView.setFastScrollEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		ActivityHelper.initListView(listView, 1, null);

		listView.setDivider(BookDirView.createDividerDrawable(resources
				.getColor(android.R.color.transparent), resources
				.getColor(R.color.booklist_v_color)));
		listView.setOnScrollListener(this);
		// The themed layout shows the download button and pads the list bottom by 40dp to leave
		// room for it; otherwise the button is hidden and there is no bottom padding.
		if (theme != null) {
			listView.setPadding(30, 0, 30,
					(int) TextMeasurer.getInstance().dpToPx(40.0f));
			downloadButton.setVisibility(View.VISIBLE);
		} else {
			listView.setPadding(30, 0, 30, 0);
			downloadButton.setVisibility(View.GONE);
		}

		netFailView = (NetFailShowView) findViewById(R.id.netFail);
		netFailView.setTryAgainListener(new NetFailRetryListener(this));
		adapter = new ChapterDirAdapter(getContext(), listView,
				R.layout.cm_book_directory_listview_item_layout);
		adapter.setCurrentChapter(bookId);
		listView.setAdapter(adapter);
		listView.addFooterView(footerView);
		listView.setHeaderLayout(R.layout.cm_book_directory_listview_title);
		volumeHeader = (TextView) listView.getHeaderView().findViewById(
				R.id.volumeName);

		volumeHeader.setBackgroundResource(R.color.book_intro_bg);
		adapter.setTheme(theme);
		listView.setOnItemClickListener(this);
		downloadButton.setOnClickListener(this);
		listView.setLoadMoreListener(new ListScrollListener(this));
		loadChapters(false);
		// If DownloadManager returns true when registering this view and the button is showing,
		// the label switches to helpactivity_2.
		if (DownloadManager.getInstance(getContext()).addListener(bookId, this)
				&& downloadButton.getVisibility() == View.VISIBLE) {
			downloadButton.setText(R.string.helpactivity_2);
		}
	}

	/**
	 * Recolours the free tags to the skin toolbar colour; if the hex is missing or malformed, the
	 * exception is swallowed and the colours stay as they were.
	 */
	public void applySkin() {
		try {
			int parseColor = Color.parseColor("#"
					+ SkinResources.getToolbarColorHex(getContext()));
			adapter.setBorderColor(parseColor);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	@Override
	public void onError(int requestType) {
		activity.runOnUiThread(new EmptyStateRunnable(this));
	}

	/**
	 * Acts only on a numeric String holding a one-based chapter number; "12" highlights position
	 * 11 and scrolls only if that row is off screen. Any other object does nothing.
	 */
	public void jumpToChapter(BookReadActivity activity, Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				String result = (String) obj;
				if (StringUtil.isNumeric(result)) {
					int index = Integer.parseInt(result) - 1;
					adapter.setHighlightIndex(index);
					if (!isVisibleIndex(index)) {
						// Posted to the list's queue, so the selection is applied after the
						// current UI pass rather than immediately.
						listView.post(new SelectPositionRunnable(this, index));
					}

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * A null theme only clears the field; existing colours, divider and button styling stay as
	 * they were.
	 */
	public void setTheme(ThemeBackground theme) {
		this.theme = theme;
		if (this.theme != null) {
			adapter.setTheme(theme);
			listView.setDivider(BookDirView.createDividerDrawable(resources
					.getColor(android.R.color.transparent), theme.subtitleColor));
			netFailView.setBackgroundColor(0);
			netFailView.setMessageColor(theme.iconColor);
			downloadButton.setTextColor(this.theme.borderColor);
			downloadButton.setBackgroundDrawable(ReadHelpView
					.createButtonDrawable(this.theme));
			adapter.notifyDataSetChanged();
			volumeHeader.setTextColor(theme.titleColor);
			volumeHeader.setBackgroundResource(this.theme.backgroundResId);
		}
	}

	@Override
	public void onDownloadProgress(BookDownloadListener.DownloadState state, int bookId,
			int chapterId, int pages) {
		activity.runOnUiThread(new DownloadStateRunnable(this, state, pages,
				chapterId));
	}

	/**
	 * Catalogue and download callbacks may come from worker threads; each one hands its arguments
	 * to a Runnable run on the UI thread.
	 */
	@Override
	public void onCatalogReady(BookCatalog catalog, boolean finished) {
		activity.runOnUiThread(new UpdateChaptersRunnable(this, catalog,
				finished));
	}

	/**
	 * Queues the whole book with DownloadManager, registering this view for progress, then tells
	 * the listener.
	 */
	public void downloadChapters() {
		DownloadManager.getInstance(getContext()).addTask(bookId, bookKey, this);
		if (listener != null) {
			listener.onDownloadRequested();
		}
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void stopListening() {
		DownloadManager.getInstance(getContext()).removeListener(bookId, this);
	}

	/**
	 * Implemented by the host: onDownloadRequested follows queueing a download, and
	 * onChapterSelected receives the read URL of a tapped chapter.
	 */
	public static interface DirListener {
		public void onDownloadRequested();

		public void onChapterSelected(String url);
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			downloadChapters();
			ToastUtil.showShortToast(activity,
					R.string.book_chapter_download_started);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (listener != null && index < adapter.getCount() && index >= 0) {
			long sourceId = 0;
			BookRecord record = BookDao.getInstance().findBook(bookId);
			if (record != null) {
				sourceId = record.sourceId;
			} else {
				sourceId = BookDao.getInstance().addBook(bookId, bookKey,
						AppConfig.getSite(), 16);
			}
			String url = BookReadActivity.getNetReadUrl(
					-9, bookId, sourceId,
					bookKey, index + 1, 0, sourceType);
			adapter.setHighlightIndex(index);
			listener.onChapterSelected(url);
		}
	}

	@Override
	public void onRequestClick(View view) {
		loadChapters(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		if (adapter != null) {
			List<Chapter> chapters = adapter.getItems();
			if (chapters != null && firstVisibleItem >= 0) {
				if (chapters.size() > firstVisibleItem + 1) {
					Chapter currentChapter = chapters.get(firstVisibleItem);
					Chapter nextChapter = chapters.get(firstVisibleItem + 1);
					if (currentChapter != null && nextChapter != null) {
						String chapterVolName = currentChapter.volumeName;
						String nextVolName = nextChapter.volumeName;
						if (TextUtils.isEmpty(chapterVolName)) {
							volumeHeader.setVisibility(GONE);
						} else {
							volumeHeader.setVisibility(VISIBLE);
							// Text is set only when it differs, so the same title is not
							// reassigned on every scroll callback.
							if (!TextUtils.equals(chapterVolName,
									volumeHeader.getText())) {
								volumeHeader.setText(chapterVolName);
							}
							if (!TextUtils
									.equals(chapterVolName, nextVolName)) {
								listView.stickHeader();
							} else {
								listView.layoutHeader();
							}

						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
