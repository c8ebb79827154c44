/*
 * Hosts a book's introduction screen: a top bar, a tab strip and a horizontally paged layout. The
 * pages are the introduction, the chapter directory and a comment panel. The book comes from the
 * launch intent as a BookInfo or RecInfo parcel plus an int id. setupViews builds every view from
 * these, then getRelativeIntroData starts the content, recommendation and introduction requests.
 * Network answers arrive on other threads and are posted to the UI thread through ResponseHandler,
 * NetErrorRunnable and ContentInfoLoader. Page counters and the intro page's click counts are read
 * and reset together by getUserDeepData for statistics.
 */
package com.jb.cmreader.introduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ScreenUtil;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.NavigationView;
import com.norrobex.view.TopView;
import com.norrobex.introduction.CommentPanel;
import com.jb.cmreader.ChapterClient;
import com.jb.cmreader.ChapterClient.ChapterCallback;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

public class ObleTecBookIntroductionActivity extends BaseActivity implements
		DataListener, HorizonScrollLayout.ScrollPositionListener,
		NavigationView.TabClickListener, ChapterCallback {
	Context context;
	public static final String EXTRA_BookInfoKey = "BOOKINFO_KEY";
	public static final String PAGENUM = "pageNum";
	private CommentPanel introView;
	private int pageNum = 0;
	private HorizonScrollLayout scrollLayout = null;
	BookIntroductionView introPageView = null;
	private TextView pageIndicator = null;
	TopView topView = null;
	private NavigationView navigationView = null;
	private Object bookExtra = null;
	private String bookName = null;
	String[] tags = null;
	private ChapterDirView dirView;
	private int bookId;
	private LinearLayout contentLayout;
	/**
	 * Pool from which getRelativeIntroData picks one id at random for the 4015 request.
	 */
	private int[] bookIds = new int[] { 222140, 256828, 178607, 237215, 222888,
			250234, 397892, 218386, 371836, 231929, 259489, 394304, 395132,
			401218, 388940, 374536, 370074, 334862, 394296, 328886, 397896,
			272344, 241522, 241505, 226940 };
	boolean scrolled = false;
	boolean dragging = false;
	/**
	 * Counters reported by getUserDeepData; resetPaging returns them to 1 and 0.
	 */
	int pageIndex = 1;
	int subPageIndex = 0;

	/**
	 * Needs contentLayout and bookExtra already set by onCreate, and a BookInfo or RecInfo parcel
	 * overwrites the intent's bookid. Pages are added in the order intro page, directory, comment
	 * panel, and tab indices are used directly as page indices.
	 */
	private void setupViews() {
		topView = new TopView(this);
		if (bookExtra instanceof BookInfo) {
			BookInfo book = (BookInfo) bookExtra;
			bookName = book.getBookName();
			bookId = book.getBookId();
			tags = book.getLabels();
		} else if (bookExtra instanceof RecInfo) {
			RecInfo rec = (RecInfo) bookExtra;
			bookName = rec.getBookName();
			bookId = rec.getId();
		}
		topView.setBackTitle(bookName);
		topView.setActivity(this);
		LinearLayout.LayoutParams topViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(topView, topViewLp);
		navigationView = new NavigationView(this, null);

		pageIndicator = new TextView(this);
		pageIndicator.setBackgroundResource(R.drawable.mb_slide_toptext_bg);
		int r = ScreenUtil.dipToPx(this, 1.0F);
		pageIndicator.setPadding(r, 0, r, 0);
		pageIndicator.setText("10");
		pageIndicator.setSingleLine(true);
		pageIndicator.setTextColor(Color.WHITE);
		pageIndicator.getPaint().setTextSize(
				getResources().getDimension(R.dimen.slider_toptextsize));
		pageIndicator.setVisibility(View.GONE);
		FrameLayout navFrame = new FrameLayout(this);
		navFrame.addView(navigationView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout.LayoutParams indlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		indlp.gravity = Gravity.LEFT;
		// Places the indicator near the right edge; for a 1080px screen and a 40px text size, the
		// left margin is 1080 - 180 + 40 = 940.
		indlp.leftMargin = (int) (ScreenUtil.screenWidth - ScreenUtil.screenWidth / 6.0F + getResources()
				.getDimension(R.dimen.navigation_textsize));
		// The top margin is half the navigation text size, e.g. 20px for a 40px size.
		indlp.topMargin = (int) (getResources().getDimension(
				R.dimen.navigation_textsize) / 2.0F);
		contentLayout.addView(navFrame, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		List<String> tittles = new ArrayList<String>();
		tittles.add(getResources().getString(
				R.string.bookintroductionpageview_1));
		tittles.add(getResources().getString(
				R.string.bookintroductionpageview_2));
		// The third tab and its page indicator are added only when the channel is not "go".
		if (!AppConfig.getChannel().equals("go")) {
			navFrame.addView(pageIndicator, indlp);
			tittles.add(getResources().getString(
					R.string.bookintroductionpageview_3));
		}
		navigationView.setOnTabClickListener(this);
		navigationView.setTabs(tittles);
		scrollLayout = new HorizonScrollLayout(this, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scrollLayout.setBackgroundColor(getResources().getColor(
				R.color.book_intro_bg));
		contentLayout.addView(scrollLayout, lp);
		// Swiping is off, so pages change only through snapToPage.
		scrollLayout.setScrollEnabled(false);
		scrollLayout.setNavigationView(navigationView);

		introPageView = new BookIntroductionView(this, bookId, bookExtra);

		// No theme is passed, so the directory hides its download button and uses resource
		// colours; bookName is passed as the directory's book key.
		dirView = new ChapterDirView(this, null, null, bookId, bookName);
		dirView.setListener(new BookOpenListener(this));
		introView = new CommentPanel(this, bookId, pageIndicator, true);
		scrollLayout.addView(introPageView);
		scrollLayout.addView(dirView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollLayout.setScrollPositionListener(this);

		scrollLayout.addView(introView.getRootView());
		getRelativeIntroData(bookId);
		// The page width must be known before snapping to the requested page.
		scrollLayout.setPageWidth((int) ScreenUtil.screenWidth);
		scrollLayout.snapToPage(pageNum);
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	/**
	 * Uses the context field, which onCreate assigns before its first call here.
	 */
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(context),
				SkinResources.getSearchIconDrawable(context));
		navigationView.applyStyle(SkinResources.getPagerBgDrawable(navigationView.getContext()),
				SkinResources.getPagerTagBgDrawable(navigationView.getContext()),
				SkinResources.getPagerTextColorNormal(navigationView.getContext()),
				SkinResources.getPagerTextColorSelected(navigationView.getContext()));
		dirView.applySkin();
	}

	/**
	 * Clears the counters after each statistics report so the next one starts fresh.
	 */
	void resetPaging() {
		pageIndex = 1;
		subPageIndex = 0;

		if (introPageView != null) {
			introPageView.addClickCount = 0;
			introPageView.readClickCount = 0;
		}
	}

	public void downLoadChapter() {
		if (dirView != null) {
			dirView.downloadChapters();
		}
	}

	/**
	 * Shows loading and asks ChapterClient for content info. It then sends the introduction
	 * request 4031 as JSON with is_cmbook=1, and a 4015 request for a randomly chosen id from
	 * bookIds. Results return through handleData, onSuccess or onFailure. The random index stays
	 * in range because Math.random() is below 1; for example, 0.999 × 25 truncates to 24.
	 */
	public void getRelativeIntroData(int bookId) {
		introPageView.setLoading(true);
		ChapterClient.getInstance().getContentInfo(String.valueOf(bookId), this, null);

		BaseRequest request = new BaseRequest(4015);
		int recIndex = (int) (Math.random() * bookIds.length);
		request.putIntParam("bookid", bookIds[recIndex]);
		request.setListener(this, true);

		BaseRequest introRequest = new BaseRequest(4031);
		introRequest.putIntParam("bookid", bookId);
		introRequest.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		introRequest.putIntParam("is_cmbook", 1);
		introRequest.setListener(this, true);
		RequestManager.getInstance().execute(introRequest);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public String getUserDeepData() {
		if (introPageView == null || dirView == null) {
			return StatReporter.formatIntCode(-1);
		}
		int id = bookId;
		int pageNo = pageIndex;
		int subPage = subPageIndex;
		int addCount = introPageView.addClickCount;
		int readCount = introPageView.readClickCount;
		// reset
		resetPaging();
		return StatReporter.formatFiveParams(id, pageNo, subPage, addCount, readCount);
	}

	@Override
	public int getFunid() {
		return -2001;
	}

	/**
	 * Response handling touches views, so it is posted to the UI thread.
	 */
	@Override
	public void handleData(BaseRequest request, ProtocolElement protocolElement) {
		runOnUiThread(new ResponseHandler(this, protocolElement));
	}

	@Override
	public void onFailure(int request, int errorCode, Object arg) {
		runOnUiThread(new NetErrorRunnable(this));
	}

	/**
	 * Loads the received content info on the UI thread for the same reason.
	 */
	@Override
	public void onSuccess(int request, int responseCode, Object bookInfo,
			Object argObj) {
		runOnUiThread(new ContentInfoLoader(this, bookInfo));
	}

	@Override
	public void onScrollCompleted(int currentPage, int destPage) {
		if (currentPage == 0) {
			if (dragging && scrolled) {
				if (currentPage == 1) {
					subPageIndex++;
				}
			} else {
				getRelativeIntroData(bookId);
				pageIndex++;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (introView != null) {
				introView.updateApplaud(data.getLongExtra("key", 0), data.getIntExtra(
						"reply", 0));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Intent intent = getIntent();
		bookExtra = intent.getParcelableExtra(EXTRA_BookInfoKey);
		bookId = intent.getIntExtra("bookid", 0);
		pageNum = intent.getIntExtra(PAGENUM, 0);
		setContentView(R.layout.activity_obletec_book_introduction);
		contentLayout = (LinearLayout) findViewById(R.id.ObleTec_bookintroduction_llyt_content);
		setupViews();
		ActivityHelper.initTopView(this, topView);
		applySkinChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (introPageView != null) {
			introPageView.onDestroy();
		}

		if (dirView != null) {
			dirView.stopListening();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (introPageView != null) {
			introPageView.onResume();
		}
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void onclick(int tab, View view) {
		scrollLayout.snapToPage(tab);
	}
}
