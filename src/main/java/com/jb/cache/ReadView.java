/*
 * Hosts one PageView, chosen from AppConfig.pageTurnStyle and given the PageScheduler as its
 * adapter, with the auto-read bar stacked above it in the same FrameLayout. Chapters arrive as
 * PageItems, are turned into TextBlocks and added before the first or after the last scheduler
 * book. When the visible page sits at the very start or end of the loaded books,
 * onLoadStart/onLoadEnd send the edge chapter's item to the controller and record the turn, and
 * onBooksChanged replays that turn once the books change. View work arising in scheduler callbacks
 * is posted to the handler or to the page view.
 */
package com.jb.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.typeface.TypefaceManager;
import com.jb.autoread.AutoReadBar;
import com.jb.autoread.AutoReadController;
import com.jb.autoread.CircleAutoReadBar;
import com.jb.reader.model.PageItem;
import com.jb.reader.model.TileSize;
import com.app.theme.ThemeBackground;
import com.jb.book.theme.ThemeListener;
import com.jb.reader.ReaderController;
import com.jb.ui.HorizontalPageView;
import com.jb.ui.ItemFactory;
import com.jb.reader.ui.PageFlipView;
import com.jb.reader.ui.PageView;
import com.jb.reader.ui.TextMeasurer;
import com.jb.ui.VerticalPageView;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.PageScheduler;
import com.jb.f.layout.TextBlock;
import com.jb.f.layout.TextLine;
import com.jb.f.layout.TextSpan;

import java.util.HashMap;
import java.util.List;

/**
 * Reader surface that holds one page view plus the auto-read bar. It links page turns, theme
 * changes and chapter loading between the PageScheduler and com.jb.reader.control.ReaderController.
 */
public class ReadView extends FrameLayout implements View.OnClickListener, ThemeListener, PageView.PageTurnListener, PageScheduler.SchedulerListener {

	/**
	 * Set by the constructor and cleared by release; getInstance returns the most recently
	 * constructed view, or null after release.
	 */
	private static ReadView instance = null;
	ReaderController host = null;
	/**
	 * Handler() binds to the Looper of the thread that constructs this view; what 2 from
	 * postInvalidate invalidates pageView there.
	 */
	Handler handler = new PageHandler(this);

	ViewGroup container = null;

	PageView pageView = null;
	AutoReadBar autoReadBar = null;
	View emptyView = null;

	Button firstButton = null;
	Button secondButton = null;
	Button thirdButton = null;
	Button fourthButton = null;

	/**
	 * Adapter for whichever pageView is current; applyPageMode hands it to each new view and
	 * stores the reading position in it before the old view is dropped.
	 */
	PageScheduler pageManager = new PageScheduler();

	/**
	 * Pending chapter-edge turn: direction 1 is set by onLoadStart, 2 by onLoadEnd and 0 means
	 * none; the key is a page's first-line text, compared in onBooksChanged.
	 */
	private String pendingChapterKey = "";
	private int pendingDirection = 0;

	/**
	 * Empty until the first applyPageMode, so that first call counts as a change and builds a
	 * view.
	 */
	String pageMode = "";

	/**
	 * Set by PageLoadTask when the scheduler reports state 2; PageRefreshTask then reloads instead
	 * of just redrawing.
	 */
	boolean needsRefresh = false;

	/**
	 * host must be set before initView, because initView and applyPageMode call
	 * host.getReadActivity and host.isTipSuppressed.
	 */
	public ReadView(Context context, ReaderController controller) {
		super(context);
		this.host = controller;
		initView(context);
		instance = this;
	}

	/**
	 * First line on the first visible page, or null when there is no page or it has no lines.
	 */
	private TextLine getFirstItem() {
		PageRenderer page = pageView.getFirstPage();
		if (page != null) {
			List<TextLine> items = page.getItems();
			if (items.size() > 0) {
				return items.get(0);
			}
		}
		return null;
	}

	/**
	 * Negative range starts become 0: -3 gives 0, while 120 stays 120.
	 */
	private int getClampedOffset(PageRenderer view) {
		int value =  view.getRangeStart();
		if (value < 0) {
			value = 0;
		}
		return value;
	}

	/**
	 * Returns true only when the loaded background is a different object from the measurer's theme
	 * (reference comparison), and then installs it; the auto-read bar is recoloured whenever it
	 * exists.
	 */
	private boolean applyReadSettings(Activity activity) {
		boolean changed = false;
		ThemeBackground skin = SkinManager.loadBackground(activity);
		ThemeBackground old = TextMeasurer.getInstance().getTheme();
		if (autoReadBar != null) {
			autoReadBar.setOutlineColor(skin.hintColor);
			autoReadBar.setColors(Color.WHITE, skin.hintColor);
		}
		if (old != skin) {
			TextMeasurer.getInstance().setTheme(skin);
			changed = true;
		}
		return changed;
	}

	public static ReadView getInstance() {
		return instance;
	}

	/**
	 * Posting defers the reload to the handler's thread, after the work already queued there.
	 */
	public void scheduleReload() {
		handler.post(new PageLoadTask(this));
	}

	/**
	 * Re-measures the font size, re-renders every book, then reloads the chapter at the reading
	 * place: the first visible line's span with the page's clamped range start, or the scheduler's
	 * own chapter and index when no line is shown.
	 */
	protected void reloadPages() {
		// Cleared first, so a PageRefreshTask that runs later redraws instead of reloading again.
		needsRefresh = false;
		TextMeasurer measurer = TextMeasurer.getInstance();
		measurer.setActivity((Activity) getContext());
		// Font size is screen width / density + 0.5; for example, 1080 px at density 3 gives
		// 360.5.
		measurer.setFontSize(AppConfig.screenWidth / measurer.getDensity() + 0.5f);
		final PageScheduler manager = this.pageManager;
		int count = manager.bookCount();
		for (int i = 0; i < count; i++) {
			TextBlock block = manager.getBook(i);
			block.renderTexts();
		}
		TextSpan span = this.pageManager.getChapter();
		int offset = pageManager.getChapterIndex();
		final PageView view = this.pageView;
		PageRenderer page = view.getFirstPage();
		if (page != null) {
			List<TextLine> items = page.getItems();
			if (items.size() > 0) {
				offset = this.getClampedOffset(page);
				span = items.get(0).owner;
			}
		}

		view.requestPageRefresh();
		manager.loadChapter(span, offset);
	}

	/**
	 * Drops the bar, refreshes the page view, and releases the scheduler, the static instance and
	 * the auto-read controller; the result is false every time.
	 */
	public boolean release() {
		autoReadBar = null;
		pageView.requestPageRefresh();
		pageManager.release();
		instance = null;
		AutoReadController.getInstance().release();
		return false;
	}

	/**
	 * Adds charCount to the chapter's pageIndex and passes that with the chapter end to
	 * ReaderController.measureOffset; a null line gives 0.
	 */
	public float getPageProgress(TextLine textLine, int charCount) {
		float value = 0f;
		if(textLine == null) {
			return value;
		}
		PageItem item = textLine.owner.getBlock().position;
		int end = item.getEnd();
		int offset = item.pageIndex + charCount;
		value = com.jb.reader.control.ReaderController.getInstance().measureOffset(end, offset);
		return value;
	}

	/**
	 * The second argument gives the turn direction: true here and when onBooksChanged replays
	 * direction 2, false in onPagePrevious.
	 */
	public void onPageNext() {
		pageView.onAnimationState(false, true);
	}

	/**
	 * The bar is built before applyPageMode, which adds it above each new page view; it starts
	 * hidden and is registered with AutoReadController.
	 */
	public void initView(Context context) {
		container = this;

		int strokeWidth = 2;
		int color = 0xffffd1d1;
		int outlineColor = 0xffffd1d1;
		autoReadBar = new CircleAutoReadBar(host.getReadActivity());
		autoReadBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		autoReadBar.setStrokeWidth(strokeWidth);
		autoReadBar.setColors(Color.WHITE, color);
		autoReadBar.setOutlineColor(outlineColor);
		int barSize = 60;
		autoReadBar.setSize(barSize);
		autoReadBar.setVisibility(View.GONE);
		AutoReadController.getInstance().setBar(autoReadBar);

		pageManager.setListener(this);
		// With pageMode still empty this builds the first view; a relayout follows only if the
		// curl-mode setting flips.
		applyPageMode(false);
		TextMeasurer measurer = TextMeasurer.getInstance();
		measurer.setActivity((Activity)getContext());
		measurer.setFontSize(AppConfig.screenWidth / measurer.getDensity() + 0.5f);

		measurer.setFallbackTypeface(TypefaceManager.getInstance().getFallbackTypeface());
		measurer.setPrimaryTypeface(TypefaceManager.getInstance().getPrimaryTypeface());

		applyReadSettings((Activity)context);
	}

	/**
	 * Relays out only when the theme object really changed and the scheduler reports it is ready.
	 */
	@Override
	public void onThemeChanged(Context context, ThemeBackground background) {
		boolean result = applyReadSettings((Activity)context);
		if (result) {
			if (pageManager.isReady()) {
				pageManager.relayout();
			}
		}
	}

	/**
	 * force = true makes applyPageMode relayout even when the mode stays the same.
	 */
	public void onSettingChanged(Context context, Object item) {
		com.jb.reader.control.ReaderController.getInstance().reloadChapter(item);
		applyReadSettings((Activity)context);
		applyPageMode(true);
	}

	/**
	 * Turns a PageItem into a TextBlock and places it in the scheduler. Kinds 1 and 4 are
	 * rewritten in place to kind 5 through ItemFactory; any other kind yields no block and nothing
	 * happens. A chapterIndex of 0 or less gives offset 0.
	 */
	protected void loadChapter(PageItem item) {
			int offset = 0;
			if (item.chapterIndex > 0) {
				offset = item.chapterIndex;
			}
			TextBlock book = null;
			if (1 == item.kind) {
				item.kind = 5;
				item.payload = ItemFactory.createItem(item.label, (String) item.payload);
			}
			if (4 == item.kind) {
				TileSize size = (TileSize) item.payload;
				item.kind = 5;
				item.payload = ItemFactory.createItem(size.width, size.height, size.text);
			}
			if (5 == item.kind) {
				// A kind-5 payload is an array: element 0 is the content list, element 1 the
				// parameter map.
				Object[] data = (Object[]) item.payload;
				List content = (List) data[0];
				HashMap params = (HashMap) data[1];
				book = new TextBlock(content, params);
			}

			if (book != null) {
				com.jb.reader.control.ReaderController control = com.jb.reader.control.ReaderController.getInstance();
				String value = item.label;
				if (value != null) {
					book.setHeaderText(value);
				}
				String key = control.getCurrentText();
				if (key != null) {
					book.setTitleText(key);
				}
				book.renderTexts();
				// A chapter that the controller does not report as finished is added disabled.
				boolean loaded = control.isFinished(item);
				if(!loaded) {
					book.setEnabled(false);
				}
				book.position = item;
				boolean added;
				// The block goes before the first book if that book says it precedes, or after the
				// last book if that one says it follows. A block matching neither is not added,
				// yet added stays true, so no error toast appears.
				if (pageManager.bookCount() > 0) {
					TextBlock other = pageManager.getBook(0);
					if (other.isPreceding(book)) {
						added = pageManager.addBook(book, false);
					} else {
						other = pageManager.getBook(pageManager.bookCount() - 1);
						if (other.isFollowing(book)) {
							added = pageManager.addBook(book, true);
						} else {
							added = true;
						}
					}
				} else {
					added = pageManager.addBook(book, true);
				}

				// Only the first book to arrive starts a chapter. With offset > 0 the span chosen
				// is the one whose [start, end) holds offset; for example, offset 250 picks a span
				// 200..300. If no span holds it, the span left is the last one examined.
				if (added && pageManager.bookCount() == 1) {
					TextSpan span = book.getSpanAt(0);
					if (offset > 0) {
						int i = 0;
						for (;i < book.getSpanCount() ; i++) {
							span = book.getSpanAt(i);
							if (span != null) {
								if (span.getStart() <= offset && span.getEnd() > offset) {
									break;
								}
							}
						}
					}
					if (span != null) {
						pageManager.loadChapter(span, offset);
					}
				} else {
					// A rejected add shows controller_10 plus a suffix as a short toast.
					if (!added) {
						Context context = getContext();
						Toast toast = Toast.makeText(context, context.getString(R.string.controller_10) + "r002", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			}
	}

	@Override
	public void onPrepended(TextBlock block) {
		// Forwards the block's item with sendEntryMessage only in legacy mode, whereas onAppended
		// forwards every time.
		if (com.jb.reader.control.ReaderController.legacyMode) {
			com.jb.reader.control.ReaderController.getInstance().sendEntryMessage(block.position, 1, true);
		}
	}

	public void onChapterLoaded(PageItem item) {
		loadChapter(item);
	}

	@Override
	public void onAppended(TextBlock block) {
		com.jb.reader.control.ReaderController.getInstance().sendEntryMessageAlt(block.position, 1, true);
	}

	/**
	 * Loads only while the scheduler reports state 3; in any other state the item is dropped (the
	 * same holds in loadChapterWhenReady).
	 */
	public void loadChapterWhenPrefetch(PageItem item) {
		int state = pageManager.getState();
		if (state == 3) {
			loadChapter(item);
		}
	}

	public void onPageIdle() {

	}

	public void loadChapterWhenReady(PageItem item) {
		int state = pageManager.getState();
		if (state == 3) {
			loadChapter(item);
		}
	}

	/**
	 * Picks the mode and rebuilds the page view when it changed. When host.isTipSuppressed, style
	 * "上下滑屏" becomes "仿真翻页" on the first call and is ignored after that, and other styles apply
	 * when they differ. Without suppression the configured style applies whenever it differs from
	 * pageMode.
	 */
	public void applyPageMode(boolean force) {
		boolean changed = false;
		String mode = AppConfig.pageTurnStyle;
		boolean suppressed = host.isTipSuppressed();
		if (suppressed) {
			if ("上下滑屏".equals(AppConfig.pageTurnStyle)) {
				if (pageMode.length() == 0) {
					mode = "仿真翻页";
					changed = true;
				} else {
					changed = false;
				}
			} else {
				if (pageMode.length() == 0) {
					mode = AppConfig.pageTurnStyle;
					changed = true;
				} else if (mode.equals(pageMode)) {
					changed = false;
				} else {
					changed = true;
				}
			}
		} else {
			if (pageMode.equals(mode)) {
				changed = false;
			} else {
				changed = true;
			}
		}
		// Before the old view goes, its first line is stored as the scheduler position, so the new
		// view opens at the same place: suppressed mode stores the clamped page range start,
		// otherwise the line's own start.
		if (changed) {
			pageMode = mode;
			PageView view = this.pageView;
			if (view != null) {
				PageRenderer page = view.getFirstPage();
				if (page != null) {
					List<TextLine> items = page.getItems();
					if (items.size() > 0) {
						if (suppressed) {
							int offset = this.getClampedOffset(page);
							pageManager.setPosition(items.get(0).owner, offset);
						} else {
							pageManager.setPosition(items.get(0).owner, items.get(0).start);
						}
					}
				}
				// The old view is unhooked from this listener and from the scheduler, refreshed,
				// and removed together with the bar; the bar is added back above the new view.
				view.setListener(null);
				view.setAdapter(null);
				view.requestPageRefresh();
				this.container.removeView((View) view);
				this.container.removeView(autoReadBar);
			}
			// Each mode adds the view first and then the bar, so the bar draws on top. Flip and
			// horizontal modes switch curl mode on and vertical switches it off; a flip of that
			// setting sets force so the scheduler relays out.
			if (pageMode.equals("仿真翻页")) {
				pageView = new PageFlipView(getContext());
				pageView.setListener(this);
				pageView.setAdapter(pageManager);
				((PageFlipView)pageView).setEdgeDrawable(getResources().getDrawable(R.drawable.mb_page_shadow));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				container.addView((View)pageView, params);

				// ---以下是自动阅读
				container.addView(autoReadBar);

				pageView.requestRedraw();

				if (!TextMeasurer.getInstance().isCurlMode()) {
					TextMeasurer.getInstance().setCurlMode(true);
					force = true;
				}
			} else if (pageMode.equals("上下滑屏")) {
				pageView = new VerticalPageView(getContext());
				pageView.setListener(this);
				pageView.setAdapter(pageManager);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				container.addView((View)pageView, params);

				// ---以下是自动阅读
				container.addView(autoReadBar);

				pageView.requestRedraw();

				if(TextMeasurer.getInstance().isCurlMode()) {
					TextMeasurer.getInstance().setCurlMode(false);
					force = true;
				}
			} else if (pageMode.equals("水平滑屏")) {
				pageView = new HorizontalPageView(getContext());
				pageView.setListener(this);
				pageView.setAdapter(pageManager);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				container.addView((View)pageView, params);

				// ---以下是自动阅读
				container.addView(autoReadBar);

				pageView.requestRedraw();

				if(!TextMeasurer.getInstance().isCurlMode()) {
					TextMeasurer.getInstance().setCurlMode(true);
					force = true;
				}
			}
		}
		// Relayout is skipped while the scheduler does not report ready.
		if (force) {
			if (pageManager.isReady()) {
				pageManager.relayout();
			}
		}
	}

	public void onPagePrevious() {
		pageView.onAnimationState(false, false);
	}

	@Override
	public void onPageTurnStart() {
		host.getReadActivity().showReadMenu(false);
	}

	@Override
	public void onPageTurnEnd() {
		// A turn that could be made drops a replay still waiting for a chapter (onLoadStart/onLoadEnd).
		pendingDirection = 0;
		host.getReadActivity().closeReadMenu();
	}

	/**
	 * A cancelled turn lets the host restart auto-read.
	 */
	@Override
	public void onPageCancel() {
		if (host != null) {
			host.startAutoReadIfAuto();
		}
	}

	@Override
	public void onLoadStart() {
		PageRenderer page = pageView.getFirstPage();
		if (page!= null && page.getItems().size() > 0) {
			if (pageManager.bookCount() > 0) {
				if (page.getItems().get(0).lineIndex == 0) {
					TextBlock block = pageManager.getBook(0);
					if (block.indexOfLine(page) == 0) {
						pendingChapterKey = page.getItems().get(0).getText();
						pendingDirection = 1;
						PageItem item = block.position;
						com.jb.reader.control.ReaderController.getInstance().sendEntryMessage(item, 1, false);
					}
				}
			}
		}
	}

	@Override
	public void onLoadEnd() {
		// Mirror at the far end: the last visible line must be its span's final line and the page
		// the last of the last book. It records direction 2 and sends the last book's item through
		// sendEntryMessageAlt; the key still comes from the page's first line.
		PageRenderer page = pageView.getLastPage();
		if (page != null && page.getItems().size() > 0) {
			if (pageManager.bookCount() > 0) {
				int lineCount = 0;
				TextLine item = page.getItems().get(page.getItems().size() - 1);
				if (item.lineIndex == item.owner.getLines().size() - 1) {
					TextBlock block = pageManager.getBook(pageManager.bookCount() - 1);
					lineCount = block.getLineCount();
					if (block.indexOfLine(page) == lineCount - 1) {
						pendingChapterKey = page.getItems().get(0).getText();
						pendingDirection = 2;
						PageItem it2 = block.position;
						com.jb.reader.control.ReaderController.getInstance().sendEntryMessageAlt(it2, 1, false);
					}
				}
			}
		}
	}

	@Override
	public void onChapterChanged() {
		// When a page is showing, its char count becomes the host offset (the flag passed is true)
		// and reading resumes.
		pageManager.refresh();
		if (pageView.getFirstPage() != null) {
			host.setOffset(pageView.getFirstPage().getCharCount(), true);
			host.onReadResume();
		}
		pageView.invalidate();
	}

	@Override
	public void onLoaded() {
		// Redraw work from the scheduler callback is posted to the handler as a PageRefreshTask.
		handler.post(new PageRefreshTask(this));
	}

	@Override
	public void onBooksChanged() {
		pageView.postInvalidate();
		// The turn is replayed only if the first visible page still starts with the recorded text,
		// that is, the reader has not moved since the request; direction 2 replays forward and 1
		// backward.
		if(pendingDirection != 0) {
			PageRenderer page = pageView.getFirstPage();
			if (page != null && page.getItems().size() > 0) {
				String key = page.getItems().get(0).getText();
				if (pendingChapterKey != null && pendingChapterKey.equals(key)) {
					// This runs on the scheduler's thread; the turn touches views, so it runs on the UI thread.
					final boolean forward = pendingDirection == 2;
					pageView.post(new Runnable() {
						public void run() {
							pageView.onAnimationState(true, forward);
						}
					});
				}
			}
		}
		// Pending state is cleared whether or not a replay was posted.
		pendingChapterKey = "";
		pendingDirection = 0;
	}

	@Override
	public void onReset() {
		// autoFlag makes the host's pageMode be applied once as read progress, after which the
		// flag is cleared.
		if (host instanceof ReaderController) {
			ReaderController reader = this.host;
			if (reader.autoFlag) {
				reader.setReadProgress(reader.pageMode);
				reader.autoFlag = false;
			}
		}
	}

	public ReaderController getHost() {
		return host;
	}

	public PageScheduler getPageManager() {
		return pageManager;
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Chapter item of the first line on the first visible page, or null when no line is shown.
	 */
	public PageItem getCurrentChapter() {
		PageRenderer page = pageView.getFirstPage();
		if (page != null && page.getItems().size() > 0) {
			return page.getItems().get(0).owner.getBlock().position;
		}
		return null;
	}

	/**
	 * Overridden to go through the handler, which invalidates pageView rather than this layout.
	 */
	@Override
	public void postInvalidate() {
		handler.sendEmptyMessage(2);
	}

	public void jumpToNext() {
		pageManager.addBook((TextBlock) null, false);
	}

	public void jumpToPrevious() {
		pageManager.addBook((TextBlock) null, true);
	}

	/**
	 * Sends the chapter bounds and depth, the page's position info (Integer at 0, String at 1)
	 * and, only in legacy mode, the current progress to speakRange; nothing is sent when no line
	 * or no info is present.
	 */
	public void sendPageClick() {
		PageRenderer page = pageView.getFirstPage();
		if (page != null) {
			TextLine item = getFirstItem();
			if(item!=null){
				TextSpan span = item.owner;
				Object[] data = page.getPositionInfo();
				if (data != null){
					int position = (Integer)data[0];
					String body = (String)data[1];
					float progress = 0f;
					if(com.jb.reader.control.ReaderController.legacyMode){
						progress = getCurrentProgress();
					}
					PageItem chapter = span.getBlock().position;
					com.jb.reader.control.ReaderController.getInstance().speakRange(chapter.getStart(), chapter.getEnd(), position, body, progress, chapter.getDepth());
				}
			}
		}
	}

	/**
	 * Sends the same data as sendPageClick, but to addEntry, and then unloads the page's section
	 * from the scheduler. In vertical mode the line comes from the view's current line rather than
	 * the first item.
	 */
	public void sendPageView() {
		PageRenderer page = pageView.getFirstPage();
		if (page != null){
			TextLine item = null;
			if(this.pageView instanceof VerticalPageView){
				item = ((VerticalPageView)pageView).getCurrentLine();
			}else{
				item = getFirstItem();
			}
			if(item != null){
				TextSpan line = item.owner;
				Object[] data = page.getPositionInfo();
				if (data != null){
					int position = (Integer)data[0];
					String body = (String)data[1];
					float progress = 0f;
					if(com.jb.reader.control.ReaderController.legacyMode){
						progress = getCurrentProgress();
					}
					PageItem chapter = line.getBlock().position;
					com.jb.reader.control.ReaderController.getInstance().addEntry(chapter.getStart(), chapter.getEnd(), position, body, progress, chapter.getDepth());
					pageManager.unloadSection(page);
				}
			}
		}
	}

	public float getCurrentProgress(){
		float progress = 0f;
		PageRenderer page = pageView.getFirstPage();
		if (page != null && page.getItems().size() > 0) {
			TextLine item = page.getItems().get(0);
			TextSpan span = item.owner;
			// Position = span line offset + line start − span start; for example, 500 + 1230 −
			// 1200 gives 530, which is then scaled by getPageProgress.
			int position = span.getLineOffset() + item.start - span.getStart();
			progress = getPageProgress(item, position);
		}
		return progress;
	}

	/**
	 * Uses the last line of the first visible page: its end plus the chapter's pageIndex, measured
	 * with an end of -1; gives 0 when no line is shown.
	 */
	public float getLastPageProgress() {
		float progress = 0f;
		PageRenderer page = pageView.getFirstPage();
		if (page == null || page.getItems().size() == 0) {
			return progress;
		}
		List<TextLine> items = page.getItems();
		TextLine item = items.get(items.size() - 1);
		int offset = item.owner.getBlock().position.pageIndex;
		int end = -1;
		int position = item.end + offset;
		progress = com.jb.reader.control.ReaderController.getInstance().measureOffset(end, position);
		return progress;
	}

	/**
	 * Start of the first visible line plus its chapter's pageIndex; 0 when nothing is shown.
	 */
	public int getPageEndOffset() {
		int value = 0;
		PageRenderer page = pageView.getFirstPage();
		if (page != null) {
			List<TextLine> items = page.getItems();
			if (items.size() > 0) {
				TextLine span = items.get(0);
				value = span.start;
				PageItem item = span.owner.getBlock().position;
				value += item.pageIndex;
			}
		}
		return value;
	}

	public void resetPages() {
		pageView.requestPageRefresh();
		pageManager.reset();
	}

	public boolean isScrollMode(){
		// True only when the scheduler reports state 1.
		return pageManager.getState() == 1 ? true : false;
	}

	/**
	 * Reloads the controller's chapter with null, then reloads the scheduler section of the first
	 * visible page, if there is one.
	 */
	public void clearSelection() {
		com.jb.reader.control.ReaderController.getInstance().reloadChapter(null);
		PageRenderer page = pageView.getFirstPage();
		if (page != null) {
			pageManager.loadSection(page);
		}
	}
}
