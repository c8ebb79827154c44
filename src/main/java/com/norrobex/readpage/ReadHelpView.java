/*
 * A full-screen help panel over the reader with a title bar, a tab strip and horizontally
 * scrolling pages: a book directory or chapter view, then bookmarks and notes. setBook builds the
 * views once per reset(), refresh loads each page for the stored book, and applyTheme restyles
 * them. Tab taps scroll the pages, and the title bar or the back image returns the activity to
 * screen 1. Events from the directory pages go back to the activity through BookDirListener and
 * IntroListener.
 */
package com.norrobex.readpage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrobex.bookdir.BookDirView;
import com.norrobex.bookdir.BookMarkEditableListView;
import com.norrobex.notes.NoteEditableListView;
import com.norrobex.overseas.R;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;
import com.app.theme.ThemeBackground;
import com.jb.cmreader.introduction.ChapterDirView;
import com.jb.reader.ui.TextMeasurer;

import java.util.ArrayList;
import java.util.List;

public class ReadHelpView extends FrameLayout implements View.OnClickListener, HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener {

	BookReadActivity activity;
	/**
	 * Stays -1 until setBook; 1 and 2 pick how the directory page is built, and any other value
	 * builds the default book directory.
	 */
	private int mode = -1;
	private TopView topView;
	private BookDirView bookDirView = null;
	private ChapterDirView introView = null;

	// 书签列表
	private BookMarkEditableListView bookMarkList = null;

	// 笔记列表
	private NoteEditableListView noteList = null;

	public int currentIndex = 0;
	private NavigationView navigation = null;
	private HorizonScrollLayout scrollLayout = null;
	public int defaultIndex = 0;

	private NetFailShowView netFailView;
	private String bookIdText;
	private int bookIdValue;
	private String bookName;
	/**
	 * Set by setBook and cleared by reset(); refresh and applyTheme do nothing while it is false.
	 */
	private boolean init = false;
	private long lastTime;

	private ImageView img;

	public ReadHelpView(BookReadActivity context) {
		super(context);
		this.activity = context;
	}

	/**
	 * Builds a 5dp rounded button background edged in the theme's border colour: a faint
	 * translucent fill when pressed or focused, transparent otherwise. StateListDrawable takes the
	 * first state set that matches, so the plain enabled entry must stay last or it would hide the
	 * others.
	 */
	public static StateListDrawable createButtonDrawable(ThemeBackground theme) {
		StateListDrawable d = new StateListDrawable();
		GradientDrawable pressed = new GradientDrawable();
		pressed.setCornerRadius(TextMeasurer.getInstance().dpToPx(5.0F));
		pressed.setColor(0x22c1c1c1);
		pressed.setStroke(1, theme.borderColor);

		GradientDrawable focused = new GradientDrawable();
		focused.setCornerRadius(TextMeasurer.getInstance().dpToPx(5.0F));
		focused.setColor(0x00ffffff);
		focused.setStroke(1, theme.borderColor);
		int stateChecked = android.R.attr.state_pressed;
		d.addState(new int[] { stateChecked, android.R.attr.state_enabled }, pressed);
		d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressed);
		d.addState(new int[] { android.R.attr.state_enabled }, focused);

		return d;
	}

	/**
	 * Drops any earlier children and rebuilds the whole tree from mode, bookIdText, bookIdValue
	 * and bookName, which setBook stores first.
	 */
	private void buildLayout() {
		removeAllViews();

		LinearLayout content = new LinearLayout(activity);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout re = new RelativeLayout(activity);

		re.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		img = new ImageView(activity);
		img.setBackgroundResource(R.drawable.mb_readhelp_back2readview);
		img.setOnClickListener(this);

		re.setGravity(Gravity.RIGHT);
		re.setVerticalGravity(Gravity.CENTER_VERTICAL);
		re.addView(img);

		// FrameLayout draws later children on top, so the layer holding the back image lies over
		// the content column.
		addView(content);
		addView(re);

		topView = new TopView(activity);
		// With no bookName, the title falls back to the readhelpview_1 string.
		topView.setBackTitle(null == bookName ? getResources().getString(R.string.readhelpview_1) : bookName);// 设置标题
		topView.setActivity(activity);

		topView.setBackIconVisibility(View.GONE);
		topView.setRightVisibility(View.GONE);
		topView.setCenterTitleVisibility(View.GONE);
		LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topView.getLeftLayout().setOnClickListener(this);

		content.addView(topView, topLp);

		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		ThemeBackground theme = TextMeasurer.getInstance().getCurrentTheme();

		// Modes 1 and 2 parse bookIdText, so it must hold a decimal integer there or parseInt
		// throws NumberFormatException; other modes use bookIdValue. For example, mode 2 with
		// "105" builds the chapter view for 105.
		if (1 == mode) {
			bookDirView = new BookDirView(activity, null, theme, Integer.parseInt(bookIdText), bookName, mode);
		} else if (2 == mode) {
			introView = new ChapterDirView(activity, null, theme, Integer.parseInt(bookIdText), bookName);
		} else {
			bookDirView = new BookDirView(activity, null, theme, bookIdValue, bookName, mode);
		}

		if (null != bookDirView) {
			bookDirView.setListener(new BookDirListener(this));
			bookDirView.setPendingStart(3);
		}

		if (null != introView) {
			introView.setListener(new IntroListener(this));
			introView.setSourceType(3);
		}

		netFailView = new NetFailShowView(activity);

		// 书签列表
		bookMarkList = new BookMarkEditableListView(getContext(), null);

		// 笔记列表
		noteList = new NoteEditableListView(getContext(), null);

		navigation = new NavigationView(getContext(), null);
		content.addView(navigation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Tab positions go straight to scrollToScreen, so the three titles line up with the pages
		// in the order they are added below.
		List<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.readhelpview_1));
		titles.add(getResources().getString(R.string.readhelpview_2));
		titles.add(getResources().getString(R.string.readhelpview_3));
		navigation.setOnTabClickListener(this);
		navigation.setTabs(titles);

		scrollLayout = new HorizonScrollLayout(getContext(), null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		content.addView(scrollLayout, lp);
		scrollLayout.setCircular(false);
		scrollLayout.setScrollPositionListener(this);// 设置scroll的监听器
		scrollLayout.setNavigationView(navigation);
		navigation.setTransparentBackground();
		if (null != bookDirView) {
			bookDirView.setClickable(true);
		}
		bookMarkList.setClickable(true);
		noteList.setClickable(true);
		if (null != bookDirView) {
			scrollLayout.addView(bookDirView);
		}
		if (null != introView) {
			scrollLayout.addView(introView);
		}
		scrollLayout.addView(bookMarkList);
		scrollLayout.addView(noteList);
		if (null != bookDirView) {
			// The directory shows its loading state until refresh loads the chapters.
			bookDirView.showLoading();
		}
		// This only restyles because setBook sets init before calling buildLayout.
		applyTheme(theme);
	}

	public void reset() {
		init = false;
	}

	/**
	 * Only the first call after construction or reset() stores the book and builds the layout;
	 * later calls are ignored.
	 */
	public void setBook(int mode, String bookId, int chapterId, String chapterName) {
		if (!init) {
			// init must be true before buildLayout, or the applyTheme call at its end would return
			// without doing anything.
			init = true;
			this.mode = mode;
			bookIdText = bookId;
			bookName = chapterName;
			bookIdValue = chapterId;
			buildLayout();
		}
	}

	/**
	 * Does nothing before setBook; obj goes to the directory's loadChapters or the chapter view's
	 * jumpToChapter, and bookmarks and notes load from the stored ids.
	 */
	public void refresh(Context context, Object obj) {
		if (init) {
			lastTime = System.currentTimeMillis();
			topView.setBackTitle(null == bookName ? getResources().getString(R.string.readhelpview_1) : bookName);// 设置标题
			// With no id text, the numeric id is used as text, e.g. bookIdValue 42 gives "42".
			if (null == bookIdText || bookIdText.equals("")) {
				bookIdText = bookIdValue + "";
			}
			bookMarkList.addChapter(bookIdText, bookIdValue + "", mode);
			// A new load starts with the network failure view hidden.
			netFailView.setVisibility(View.GONE);
			if (null != bookDirView) {
				bookDirView.loadChapters(activity, obj);
			}
			if (null != introView) {
				introView.jumpToChapter(activity, obj);
			}
			noteList.loadNotes(bookIdText, bookIdValue, mode);
		}
	}

	public void applyTheme(ThemeBackground theme) {
		// A null theme is ignored, and so is a call before buildLayout (which applies the theme
		// itself once topView and the lists exist).
		if (theme != null && init) {
			topView.applyTheme(theme);
			this.setBackgroundDrawable(theme.getDrawable());
			if (null != bookDirView) {
				bookDirView.applyTheme(theme);
			}
			bookMarkList.applyTheme(theme);
			noteList.applyTheme(theme);
			if (null != introView) {
				introView.setTheme(theme);
			}
			// In the tab strip, the selected tab takes the theme's border colour and the others
			// its icon colour, while the divider and tab bar take its subtitle colour.
			navigation.setTabBarHeight(8);
			navigation.setSelectedColor(theme.borderColor);
			navigation.setUnselectedColor(theme.iconColor);
			navigation.setTransparentBackground();
			navigation.setTopDividerColor(theme.subtitleColor);
			navigation.scrollIndicatorTo(theme.paddingLeft);
			navigation.setTabBarBackground(theme.subtitleColor);
		}
	}

	// 返回是否是编辑态
	public boolean isEditing() {
		// Before buildLayout this returns false; after that it returns whatever
		// bookMarkList.exitEditMode returns.
		if (bookMarkList == null) {
			return false;
		}
		return bookMarkList.exitEditMode();
	}

	public void releaseBookDir() {
		// Does nothing when no book directory view has been built.
		if (null != bookDirView) {
			bookDirView.unregister();
		}
	}

	@Override
	public void onClick(View v) {
		// Both the title bar's left part and the back image send the activity to screen 1.
		if (v == topView.getLeftLayout() || v == img) {
			activity.setCurScreen(1);
		}
	}

	@Override
	public void onScrollCompleted(int preIndex, int currentIndex) {
		// Leaving page 0, which is the book directory page when one exists, refreshes that
		// directory's adapter.
		if (preIndex == 0 && null != bookDirView) {
			bookDirView.refreshAdapter();
		}
	}

	@Override
	public void onclick(int position, View v) {
		// Each tab's position is also its page index in the scroll layout.
		scrollLayout.scrollToScreen(position);
	}
}
