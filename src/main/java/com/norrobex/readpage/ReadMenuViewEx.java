/*
 * Provides the reading screen's overlay menu: a top bar, a bottom row of five buttons, and pop-up
 * panels for font size and typeface, brightness, themes and orientation, read progress and
 * auto-read. Clicks and user seek-bar moves arrive in onClick and onProgressChanged. These write
 * the shared static fields of AppConfig, persist them through LocalSettingStore, and ask the
 * activity's ReaderController to reload the page or apply settings. refreshMenu syncs titles,
 * icons, seek bars and panels to the current state each time the menu is shown. The toggle methods
 * close each other's panels and switch the bottom button row on and off, so the order of calls
 * inside them decides what ends up visible. Touch input is swallowed after a font-size change or a
 * progress drag until enableTouch is called.
 */
package com.norrobex.readpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BannerInfo;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.setting.ReadSettingActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;
import com.jb.autoread.AutoReadBar.Position;
import com.jb.autoread.AutoReadController;
import com.app.storage.UiConstants;
import com.app.theme.ThemeBackground;
import com.jb.cache.ReadView;
import com.jb.cache.SkinManager;
import com.jb.cmreader.introduction.ObleTecBookIntroductionActivity;
import com.jb.reader.empty.PagingSource;
import com.jb.reader.ChapterPageController;
import com.jb.reader.ReaderController;
import com.jb.reader.ReadPageLoader;
import com.jb.reader.ui.TextMeasurer;

import java.util.ArrayList;

/**
 * Acts as the click listener for nearly every view it inflates, the change listener for both seek
 * bars, and the TypefaceManager listener for typeface loading callbacks.
 */
public class ReadMenuViewEx extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, TypefaceManager.TypefaceListener {
	/**
	 * Set by casting the constructor's context, so this view can only be inflated inside a
	 * BookReadActivity; any other context throws ClassCastException.
	 */
	BookReadActivity activity;
	/**
	 * Created in the constructor without a Looper, so it is bound to the constructing thread; the
	 * typeface callbacks post through it so their view updates run there.
	 */
	private Handler handler = null;
	private View emptyView = null;
	/**
	 * While false, dispatchTouchEvent consumes every event without passing it to child views;
	 * changeFontSize and a user drag on the progress bar set it false, and only enableTouch sets
	 * it back.
	 */
	private boolean touchEnabled = true;
	// topbar view
	private LinearLayout backButtonLayout = null;
	private TextView titleView = null;
	private ImageView backToBsIcon = null;
	private ImageView markIcon = null;
	
	private View rewardView;
	
	private TextView autoReadTimeText;
	private TextView autoReadTipText;
	private View autoReadAddView;

	private TextView autoReadReductionText;

	private TextView autoReadTopText;

	private TextView autoReadRightText;

	private TextView autoReadLeftText;

	private TextView autoReadBottomText;
	
	View commentView;

	// buttonMenu view
	private View buttonMenuLayout = null;
	private TextView cataView = null;
	private TextView fontView = null;
	private TextView lightView = null;
	private TextView dayNightView = null;
	private TextView settingView = null;

	/**
	 * Placeholder values; the constructor replaces both colours with the selected and unselected
	 * resource colours.
	 */
	private int selectedColor = 0xff1daec7;
	private int unselectedColor = 0xffffffff;

	/**
	 * Lowest brightness ever applied: setBrightness raises smaller values to 10. Static, so it is
	 * shared by every instance of this view.
	 */
	private static int brightnessThreshold = 10;
	/**
	 * Raw value (below the threshold) most recently requested by setBrightness;
	 * syncBrightnessSeekBar shows it on the seek bar when the stored level sits at or below the
	 * threshold.
	 */
	private static int lastLowBrightness = 0;

	/**
	 * Half the measured arrow width, computed once in onMeasure; while it is still 0 the toggle
	 * methods place the arrow without the half-width shift.
	 */
	private int arrowHalfWidth = 0;

	/**
	 * Same one-time half-width measurement as arrowHalfWidth, used to centre recomIcon on its
	 * margin point.
	 */
	int recomIconHalfWidth = 0;

	private View arrowView = null;

	TextView progressTipView = null;
	/**
	 * Posted with a 1 s delay by showTip to hide progressTipView again.
	 */
	protected Runnable hideTipTask = new HideIndicatorTask(this);

	// popup font view
	private LinearLayout fontPanel = null;
	View xinheiFontLayout = null;
	View recomIcon = null;

	private View fontMinusView = null;
	private View fontPlusView = null;

	private TextView defaultFontText = null;
	private TextView xinheiFontText = null;
	TextView fontProgressText = null;

	// popup light view
	private View lightPanel = null;
	private SeekBar lightSeekBar = null;
	private Button lightMinusButton = null;
	private Button lightPlusButton = null;
	private TextView sysLightText = null;

	// popup setting view
	private View settingPanel = null;
	private TextView orientationText = null;
	private TextView moreSettingText = null;
	// theme list
	HorizontalScrollView themeScroll = null;
	LinearLayout themeContainer = null;
	ImageView themeMoreButton = null;

	// popup progress view
	private View progressPanel = null;
	private SeekBar progressSeekBar = null;

	private TextView progressText = null;
	private View progressMinusView = null;
	private View progressPlusView = null;

	/**
	 * Unselected and selected thumbnails, index-aligned with SkinManager's theme list; both arrays
	 * are filled by populateThemeList.
	 */
	protected Drawable[] themeDrawables = null;
	protected Drawable[] themeDrawablesSelected = null;


	// popup autoread view
	private View autoReadPanel = null;
	private View autoReadStartView = null;
	private TextView autoReadSwitchText = null;

	/**
	 * One shared listener for every theme thumbnail; each thumbnail carries its ThemeBackground as
	 * its tag.
	 */
	protected View.OnClickListener themeClickListener = new ThemeBgClickListener(
			this);

	/**
	 * Inflates the menu layout into this view, looks up every child by id, and registers this
	 * object as their listener; any id missing from the layout makes the following
	 * setOnClickListener call throw NullPointerException.
	 */
	public ReadMenuViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BookReadActivity)context;
		selectedColor = activity.getResources().getColor(R.color.readmenu_tvColor_sel);
		unselectedColor = activity.getResources().getColor(R.color.readmenu_tvColor_unsel);

		handler = new Handler();
		// Must run before every findViewById below, because it attaches the layout's children to
		// this FrameLayout.
		inflate(getContext(), R.layout.mb_read_menu_ex, this);

		emptyView = this.findViewById(R.id.empty);
		emptyView.setOnClickListener(this);

		// top bar
		this.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
		backButtonLayout = (LinearLayout) this.findViewById(R.id.lyback);
		backToBsIcon = (ImageView) this.findViewById(R.id.iv_backto_bs);
		
		
		// The back-to-bookstore icon is shown only in horizontal mode.
		if (!AppConfig.isHorizontalMode()) {
			backToBsIcon.setVisibility(View.GONE);
		}
		
		titleView = (TextView) this.findViewById(R.id.tvTitle);
		markIcon = (ImageView) this.findViewById(R.id.iv_mark);
		backButtonLayout.setOnClickListener(this);
		backToBsIcon.setOnClickListener(this);
		markIcon.setOnClickListener(this);
		
		rewardView = findViewById(R.id.reward);
		commentView = findViewById(R.id.comment);
		rewardView.setOnClickListener(this);
		commentView.setOnClickListener(this);

		// bottom bar
		buttonMenuLayout = this.findViewById(R.id.lyButtonMenu);
		cataView = (TextView) this.findViewById(R.id.tvCata);
		fontView = (TextView) this.findViewById(R.id.tvFont);
		lightView = (TextView) this.findViewById(R.id.tvLight);
		dayNightView = (TextView) this.findViewById(R.id.tvDayOrNight);
		settingView = (TextView) this.findViewById(R.id.tvSetting);
		cataView.setOnClickListener(this);
		fontView.setOnClickListener(this);
		lightView.setOnClickListener(this);
		dayNightView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		arrowView = this.findViewById(R.id.ivArrow);
		
		progressTipView = (TextView) this.findViewById(R.id.progressTip);
		
		// font panel
		fontPanel = (LinearLayout) this.findViewById(R.id.lyFont);
		xinheiFontLayout = this.findViewById(R.id.lyXinhei);
		
		
		recomIcon = this.findViewById(R.id.recom_ico);

		fontMinusView = this.findViewById(R.id.ivFontMinus);
		fontPlusView = this.findViewById(R.id.ivFontPlus);
		fontMinusView.setOnClickListener(this);
		fontPlusView.setOnClickListener(this);

		defaultFontText = (TextView) this.findViewById(R.id.tvTF_defalut);
		xinheiFontText = (TextView) this.findViewById(R.id.tvTF_Xinhei);
		fontProgressText = (TextView) this.findViewById(R.id.tf_progress);
		defaultFontText.setOnClickListener(this);
		xinheiFontLayout.setOnClickListener(this);

		// light panel

		lightPanel = this.findViewById(R.id.lyLight);
		lightSeekBar = (SeekBar) this.findViewById(R.id.seek_light);
		lightSeekBar.setOnSeekBarChangeListener(this);
		
		lightMinusButton = (Button) this.findViewById(R.id.btn_light_miuns);
		lightPlusButton = (Button) this.findViewById(R.id.btn_light_plus);
		lightMinusButton.setOnClickListener(this);
		lightPlusButton.setOnClickListener(this);
		
		sysLightText = (TextView) this.findViewById(R.id.tv_sys_light);
		sysLightText.setOnClickListener(this);
		
		settingPanel = this.findViewById(R.id.lySetting);
		orientationText = (TextView) this.findViewById(R.id.tvOrientation);
		orientationText.setOnClickListener(this);
		moreSettingText = (TextView) this.findViewById(R.id.tvMoreSetting);
		moreSettingText.setOnClickListener(this);
		
		themeScroll = (HorizontalScrollView) this.findViewById(R.id.hsv_theme);
		// A fading-edge length of 0 removes the edge shading at both ends of the theme strip.
		themeScroll.setFadingEdgeLength(0);

		// autoread panel
		autoReadPanel = this.findViewById(R.id.lyAutoReader);
		autoReadStartView = this.findViewById(R.id.tvAotuReader);
		autoReadStartView.setOnClickListener(this);
		autoReadSwitchText = (TextView) this.findViewById(R.id.autoReaderSwitch);
		autoReadSwitchText.setOnClickListener(this);
		autoReadTimeText = (TextView) this.findViewById(R.id.autoreader_timetext);
		autoReadTipText = (TextView) this.findViewById(R.id.autoreader_tip_onoff);
		autoReadAddView = this.findViewById(R.id.autoreader_add);
		autoReadReductionText = (TextView) this.findViewById(R.id.autoreader_reduction);
		autoReadTopText = (TextView) this.findViewById(R.id.autoreader_top);//头部
		autoReadRightText = (TextView) this.findViewById(R.id.autoreader_right);//右边
		autoReadLeftText = (TextView) this.findViewById(R.id.autoreader_left);//左边
		autoReadBottomText = (TextView) this.findViewById(R.id.autoreader_bottom);//底部
		autoReadTopText.setOnClickListener(this);
		autoReadRightText.setOnClickListener(this);
		autoReadLeftText.setOnClickListener(this);
		autoReadBottomText.setOnClickListener(this);
		autoReadTipText.setOnClickListener(this);
		autoReadAddView.setOnClickListener(this);
		autoReadReductionText.setOnClickListener(this);
		
		
		// The whole menu and the theme strip each get their own touch listener; themeContainer and
		// themeMoreButton are looked up only after these are attached.
		this.setOnTouchListener(new ConsumeTouchListener(this));
		themeScroll.setOnTouchListener(new ThemeScrollTouchListener(this));
		themeContainer = (LinearLayout) this.findViewById(R.id.ly_theme);
		themeMoreButton = (ImageView) this.findViewById(R.id.btn_theme_more);
		themeMoreButton.setOnClickListener(this);

		progressPanel = this.findViewById(R.id.lyProgress);

		progressMinusView = this.findViewById(R.id.btn_progress_minus);
		progressPlusView = this.findViewById(R.id.btn_progress_plus);
		progressText = (TextView) this.findViewById(R.id.tv_progress);

		progressMinusView.setOnClickListener(this);
		progressPlusView.setOnClickListener(this);

		progressSeekBar = (SeekBar) this.findViewById(R.id.seek_progress);

		// Both seek bars report to the same onProgressChanged, which tells them apart by
		// reference.
		progressSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * 修改画布模式
	 */
	public static synchronized void toggleCanvasMode(BookReadActivity activity) {
		// Flips 1 to 0 and any other value to 1. The steps that follow apply the new orientation,
		// refresh the screen metrics and reload the current page before the value is persisted
		// under "CanvasMode".
		AppConfig.canvasMode = AppConfig.canvasMode == 1 ? 0 : 1;
		SystemUtil.setOrientation(activity, AppConfig.canvasMode);
		ScreenUtil.refreshLayout(activity);
		ReadMenuViewEx.refreshReaderCanvas(activity);
		LocalSettingStore.getInstance().putInt("CanvasMode", AppConfig.canvasMode);
	}

	/**
	 * 刷新画布
	 */
	public static void refreshReaderCanvas(BookReadActivity ac) {
		// Does nothing when there is no controller or no current page view; otherwise it only
		// schedules a reload of the page.
		ReaderController pageController = ac.getController();
		if (pageController != null) {
			ReadView rv = pageController.getCurrentPageView();
			if (rv != null) {
				rv.scheduleReload();
			}
		}
	}

	/**
	 * Stores the level in the night slot when skinId is 1 and in the day slot otherwise, applying
	 * it to the window and persisting it under "BGLightNight_new" or "BGLight_new".
	 */
	private void applyBrightness(int progress) {
		if(AppConfig.skinId == 1) {
			AppConfig.nightLightLevel = progress;
			SystemUtil.setScreenBrightness(activity, AppConfig.nightLightLevel);
			LocalSettingStore.getInstance().putInt("BGLightNight_new", AppConfig.nightLightLevel);
		}else {
			AppConfig.dayLightLevel = progress;
			LocalSettingStore.getInstance().putInt("BGLight_new", AppConfig.dayLightLevel);
			SystemUtil.setScreenBrightness(activity, AppConfig.dayLightLevel);
		}
	}

	/**
	 * 根据设置改变屏幕亮度
	 * 
	 */
	private void applyBrightnessFromSettings() {
		// In system-light mode it passes -1 instead of a stored level; otherwise it applies the
		// level of the current skin, using the night level for skin 1.
		if (AppConfig.systemLight) {
			SystemUtil.setScreenBrightness(activity, -1);
		}else {
			if(AppConfig.skinId == 1){
				SystemUtil.setScreenBrightness(activity, AppConfig.nightLightLevel);
			}else {
				SystemUtil.setScreenBrightness(activity, AppConfig.dayLightLevel);
			}
		}
		
	}
	/**
	 * 刷新自动阅读状态信息
	 */
	private void refreshAutoReadState() {
		// Rebuilds the whole auto-read panel from AutoReadController. The text is auto_read_1,
		// then the absolute level, then protocolview_4, so a level of -3 shows as 3. All four
		// position buttons are reset to the unselected look. Only when auto-read is enabled are
		// the tip and the button matching the current position highlighted; any other position
		// value leaves all four plain.
		int finalSpeed = AutoReadController.getInstance().getAbsoluteLevel();
		String t = activity.getResources().getString(R.string.auto_read_1) + Math.abs(finalSpeed) + activity.getResources().getString(R.string.protocolview_4);
	    SpannableString ss = new SpannableString(t);
	    // Colours from character 7 to the end, so the auto_read_1 prefix plus the number must be
	    // at least 7 characters long, or setSpan throws IndexOutOfBoundsException.
	    ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color._1daec7)), 7, t.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		autoReadTimeText.setText(ss);
		autoReadTopText.setTextColor(activity.getResources().getColor(R.color._ededed));
		autoReadLeftText.setTextColor(activity.getResources().getColor(R.color._ededed));
		autoReadRightText.setTextColor(activity.getResources().getColor(R.color._ededed));
		autoReadBottomText.setTextColor(activity.getResources().getColor(R.color._ededed));
		autoReadTopText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_unsel);
		autoReadLeftText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_unsel);
		autoReadRightText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_unsel);
		autoReadBottomText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_unsel);
		if (AutoReadController.getInstance().isEnabled())
		{
			autoReadTipText.setTextColor(activity.getResources().getColor(R.color._1daec7));
			autoReadTipText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_sel);
			Position pos = AutoReadController.getInstance()
					.getPosition();
			if (pos == Position.top_center) {
				autoReadTopText.setTextColor(activity.getResources().getColor(R.color._1daec7));
				autoReadTopText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_sel);
			}
			else if (pos == Position.bottom_center) {
				autoReadBottomText.setTextColor(activity.getResources().getColor(R.color._1daec7));
				autoReadBottomText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_sel);
			}
			else if (pos == Position.center_left) {
				autoReadLeftText.setTextColor(activity.getResources().getColor(R.color._1daec7));
				autoReadLeftText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_sel);
			}
			else if (pos == Position.center_right) {
				autoReadRightText.setTextColor(activity.getResources().getColor(R.color._1daec7));
				autoReadRightText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_sel);
			}
		}else
		{
			autoReadTipText.setTextColor(activity.getResources().getColor(R.color._ededed));
			autoReadTipText.setBackgroundResource(R.drawable.mb_read_menu_autoread_text_shape_unsel);
		}
	}

	/**
	 * Clamps negatives to 0, scales by 100 and truncates: 0.456 becomes 45 and -0.2 becomes 0.
	 * There is no upper clamp, so 1.2 becomes 120.
	 */
	protected int toPercent(float originProgress) {
		if (originProgress < 0)
			originProgress = 0;
		return (int) (originProgress * 100);
	}

	/**
	 * 生成主题切换对应的缩略图
	 * 
	 * @param color
	 * @param isSel
	 * @return
	 */
	protected Drawable createThemeThumbnail(int color, boolean isSel) {
		Drawable[] drs = new Drawable[2];
		int thumbCornerRadius = getResources().getDimensionPixelSize(
				R.dimen.theme_thumbnail_corner);
		int thumbCornerSpace;
		if (isSel)
			thumbCornerSpace = getResources().getDimensionPixelSize(
					R.dimen.theme_thumbnail_corner_padding_sel);
		else
			thumbCornerSpace = getResources().getDimensionPixelSize(
					R.dimen.theme_thumbnail_corner_padding);
		int outColor;
		if (isSel)
			outColor = 0xff1daec7;
		else
			outColor = 0xff383838;
		drs[0] = new GradientDrawable();
		((GradientDrawable) drs[0]).setColor(outColor);
		((GradientDrawable) drs[0]).setCornerRadius(thumbCornerRadius);

		drs[1] = new GradientDrawable();
		((GradientDrawable) drs[1]).setColor(color);
		((GradientDrawable) drs[1])
				.setCornerRadius(thumbCornerRadius - thumbCornerSpace);

		LayerDrawable ld = new LayerDrawable(drs);
		ld.setLayerInset(1, thumbCornerSpace, thumbCornerSpace,
				thumbCornerSpace, thumbCornerSpace);
		return ld;
	}

	// ////////////////////////
	//
	// 公用方法
	//
	// ////////////////////////

	public void refreshMenu() {
		// Does nothing at all when the activity has no controller, so no panel state or animation
		// is touched in that case.
		ReaderController pageController = activity.getController();
		if (pageController != null) {
			byte type = pageController.getPageType();
			String chapterTitle = pageController.getChapterTitle();
			// Page type 7 shows the progress panel with the percentage taken from ReadView; any
			// other type shows the reward and comment views instead, provided a ReadView instance
			// exists.
			if (type == 7 && ReadView.getInstance() != null) {
				int progresss = toPercent(ReadView.getInstance().getCurrentProgress());
				progressSeekBar.setProgress(progresss);
				progressText.setText(progresss + "%");
				setProgressVisible(true);
			} else if (ReadView.getInstance() != null) {
				updateRewardAndComment(true,type);
			}
			if (chapterTitle != null && chapterTitle.length() > 0) {
				titleView.setText(chapterTitle);
			} else {
				titleView.setText(getResources().getString(R.string.back_action));
			}

			Configuration config = getContext().getResources()
					.getConfiguration();
			// The font panel stacks vertically in portrait and horizontally in landscape. The
			// orientation label is set only when the panel's orientation actually changes.
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT
					&& fontPanel.getOrientation() != LinearLayout.VERTICAL) {
				fontPanel.setOrientation(LinearLayout.VERTICAL);
				orientationText.setText(R.string.readmenuviewex_1);
			} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
					&& fontPanel.getOrientation() != LinearLayout.HORIZONTAL) {
				fontPanel.setOrientation(LinearLayout.HORIZONTAL);
				orientationText.setText(R.string.readmenuviewex_2);
			}

			int dayNightResIds;
			String dayNightText;
			// Skin 1 is the skin that uses the night brightness level; in it the button shows the
			// day icon and text, and in any other skin it shows the night icon and text.
			if (AppConfig.skinId == 1) {
				dayNightResIds = R.drawable.mb_readmenu_day;
				dayNightText = getResources().getString(R.string.readmenuviewex_3);
			} else {
				dayNightResIds = R.drawable.mb_readmenu_night;
				dayNightText = getResources().getString(R.string.readmenuviewex_4);
			}
			Drawable d = getContext().getResources().getDrawable(dayNightResIds);
			// setCompoundDrawables draws the drawable at its own bounds, so they must be set first
			// or the icon has zero size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			dayNightView.setCompoundDrawables(null, d, null, null);
			dayNightView.setText(dayNightText);

			syncBrightnessSeekBar();



			// Every refresh closes the font, light and settings panels, so the menu opens with
			// only the button row and optional progress panel.
			toggleFontPanel(false);
			toggleLightPanel(false);
			toggleSettingPanel(false);

			updateFontTypeface();
			TypefaceManager.getInstance().setListener(this);

			// In the NATURE auto-read state the bar, button row and progress panel slide in as
			// usual; in any other state the auto-read panel replaces the button row.
			if (AutoReadController.getInstance().state == AutoReadController.AutoState.NATURE) {

				toggleAutoReadPanel(false);
				AnimationUtil.fadeSlideIn((View) backButtonLayout.getParent());
				AnimationUtil.slideInFromBelow(buttonMenuLayout);
				AnimationUtil.slideInFromFarBelow(progressPanel);
			}
			else {
				AnimationUtil.fadeSlideIn((View) backButtonLayout.getParent());
				toggleAutoReadPanel(true);
			}
		}
	}

	// ////////////////////////
	//
	// 功能方法
	//
	// ////////////////////////

	@Override
	public void onProgress(int per) {
		// Progress updates from TypefaceManager are posted to the handler so that ShowPercentTask
		// runs on the handler's thread.
		handler.post(new ShowPercentTask(this,per));
	}

	@Override
	public void onError(Exception e, int erroCode) {
		// Errors are reported through the handler by ShowToastRunnable, which receives only the
		// error code; the exception itself is dropped.
		handler.post(new ShowToastRunnable(this,erroCode));
	}

	/**
	 * Shows a short tip for 1 s. Removing any pending hide first restarts the timer, so repeated
	 * taps keep the tip visible until 1 s after the last one. It also closes the auto-read panel,
	 * which brings the button row back.
	 */
	protected void showTip(String text) {
		progressTipView.setText(text);
		progressTipView.setVisibility(View.VISIBLE);
		progressTipView.removeCallbacks(hideTipTask);
		progressTipView.postDelayed(hideTipTask, 1000);
		toggleAutoReadPanel(false);
	}

	/**
	 * Steps the font size by 2 and ignores any step that would leave the range set by ScreenUtil.
	 * For example, with size 20 and a maximum of 21, the increase to 22 is dropped and nothing
	 * else happens. An accepted step shows a tip such as "22P", stores and persists the size,
	 * reloads the page and blocks touch.
	 */
	protected void changeFontSize(boolean increase) {
		int curFontSize = AppConfig.fontSize;
		if (increase) {
			// 查看增加字体后是否超过界限
			int nextFontSize = curFontSize + 2;
			if (nextFontSize > ScreenUtil.maxFontSize)
				return;
			curFontSize = nextFontSize;
		} else {
			// 查看减小字体后是否超过界限
			int nextFontSize = curFontSize - 2;
			if (nextFontSize < ScreenUtil.minFontSize)
				return;
			curFontSize = nextFontSize;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(curFontSize);
		sb.append("P");
		showTip(sb.toString());
		AppConfig.setFontSize(curFontSize);
		LocalSettingStore.getInstance().putInt("FontSize", curFontSize);
		refreshReaderCanvas(activity);
		// Touch stays blocked until enableTouch is called.
		touchEnabled = false;
	}
	

	
	/**
	 * With animation, both views are hidden first. The reward view is shown again unless the type
	 * is 9, and the slide-in listener receives the type; the comment view stays GONE in this
	 * method. Without animation, both views spin out and are set GONE.
	 */
	protected void updateRewardAndComment(boolean isAnim,int type) {
		if (isAnim) {
			commentView.setVisibility(View.GONE);
			rewardView.setVisibility(View.GONE);
			if(type!=9){
				rewardView.setVisibility(View.VISIBLE);
			}
			AnimationUtil.slideInWithListener(rewardView, new SlideInAnimationListener(this, type));
		} else {
			AnimationUtil.spinOut(rewardView);
			AnimationUtil.spinOut(commentView);
			rewardView.setVisibility(View.GONE);
			commentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the current skin's level on the seek bar, except that a level at or below the
	 * threshold is shown as lastLowBrightness. For example, a stored level of 10 with
	 * lastLowBrightness 4 puts the bar at 4.
	 */
	protected void syncBrightnessSeekBar() {
		int light;
		if (AppConfig.skinId == 1) {
			light = AppConfig.nightLightLevel;
		} else {
			light = AppConfig.dayLightLevel;
		}
		int progress = light;
		if (light <= brightnessThreshold) {
			progress = lastLowBrightness;
		}
		lightSeekBar.setProgress(progress);
	}

	/**
	 * The label shows the percentage, and the controller receives it multiplied by 100, so 45%
	 * becomes 4500. If the page manager is ready, the controller seeks at once. Otherwise the
	 * value is parked in pageMode with autoFlag set, and the pages are reset. With no ReadView,
	 * only the label changes.
	 */
	protected void applyReadProgress(int progress) {
		ReaderController rc = activity.getController();
		if (rc != null) {
			ReadView rv = ReadView.getInstance();
			progressText.setText(progress + "%");
			progress = progress * 100;
			if (rv != null) {
				if (rv.getPageManager().isReady()) {
					rc.setReadProgress(progress);
					rc.autoFlag = false;
				} else {
					rc.pageMode = progress;
					rc.autoFlag = true;
					rv.resetPages();
				}
			}
		}
	}

	/**
	 * Acts only when the panel's visibility differs from the request, so repeated calls with the
	 * same value do nothing. Opening also shows the arrow, closes the auto-read panel and posts
	 * the popup positioning.
	 */
	protected void toggleFontPanel(boolean open) {
		
		TextView tv = fontView;
		LinearLayout ly = fontPanel;
		boolean isSetting = ly.getVisibility() == View.VISIBLE;
		if (isSetting ^ open) {
			int color = unselectedColor;
			int resId = R.drawable.mb_readmenu_font_size;
			if (open) {
				ly.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);
				toggleAutoReadPanel(false);

				handler.post(new PositionPopupRunnable(this));

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
				// Centres the arrow under the second of the five bottom buttons. For example, a
				// width of 1080 gives 1.5 × 216 = 324, minus a half-width of 12 gives 312. The
				// division by 5 is integer division and happens before the multiplication.
				int leftMargin = (int) (1.5 * (getWidth() / 5) - arrowHalfWidth);
				lp.leftMargin =  leftMargin;
				
				color = selectedColor;
				resId = R.drawable.mb_readmenu_font_size_sel;
			} else {
				// Closing also hides recomIcon, which opening never makes visible here.
				ly.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
				recomIcon.setVisibility(View.GONE);
			}
			tv.setTextColor(color);
			Drawable d = getContext().getResources().getDrawable(resId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tv.setCompoundDrawables(null, d, null, null);
		}
	}

	protected void updateThemeMoreButton() {
		// Shows the more button when the theme strip is wider than its scroll viewport, and hides
		// it when it is narrower; equal widths leave it unchanged.
		if (themeScroll.getWidth() < themeContainer.getWidth()
				&& themeMoreButton.getVisibility() != View.VISIBLE) {
			themeMoreButton.setVisibility(View.VISIBLE);
			themeMoreButton.postInvalidate();
		} else if (themeScroll.getWidth() > themeContainer.getWidth()
				&& themeMoreButton.getVisibility() == View.VISIBLE) {
			themeMoreButton.setVisibility(View.GONE);
			themeMoreButton.postInvalidate();
		}
	}

	protected void setBrightness(int progress) {
		// Values below 10 are remembered in lastLowBrightness and applied as 10. For example, 4
		// stores 4, shows "10%" and applies 10.
		if (progress < brightnessThreshold) {
			lastLowBrightness = progress;
			progress = brightnessThreshold;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(progress);
		sb.append("%");
		showTip(sb.toString());
		applyBrightness(progress);
	}

	protected void toggleLightPanel(boolean open) {
		TextView tv = lightView;
		View ly = lightPanel;
		boolean isSetting = ly.getVisibility() == View.VISIBLE;
		if (isSetting ^ open) {
			int color = unselectedColor;
			int resId = R.drawable.mb_readmenu_light;
			if (open) {
				ly.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);
				toggleAutoReadPanel(false);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView
						.getLayoutParams();
				// Centres the arrow under the middle button: half the width minus half the arrow.
				int leftMargin = (getWidth() / 2 - arrowHalfWidth);
				lp.leftMargin = leftMargin;
				color = selectedColor;
				resId = R.drawable.mb_readmenu_light_sel;
				
				// Refreshes the seek-bar colours each time the panel opens so they match the
				// current system-light setting.
				updateLightSeekColors();
			} else {
				ly.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
			}
			tv.setTextColor(color);
			Drawable d = getContext().getResources().getDrawable(resId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tv.setCompoundDrawables(null, d, null, null);
		}
	}

	protected void toggleDayNight() {
		// Flips 1 to 2 and any other value to 1. The seek bar and screen brightness are resynced
		// only afterwards, so that they read the new skin's level.
		if (AppConfig.skinId == 1) {
			AppConfig.skinId = 2;
		} else {
			AppConfig.skinId = 1;
		}
		syncBrightnessSeekBar();
		
		applyBrightnessFromSettings();
		LocalSettingStore.getInstance().putInt("skinid", AppConfig.skinId);
		applyReaderSettings();
		StatReporter.countEvent("read_page_day_night_mode");
	}

	/**
	 * Changes the progress panel only when the requested visibility differs from the current one.
	 */
	protected void setProgressVisible(boolean visible) {
		View ly = progressPanel;
		boolean isVisible = ly.getVisibility() == View.VISIBLE;
		if (isVisible ^ visible) {
			if (visible) {
				ly.setVisibility(View.VISIBLE);
			} else {
				ly.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true consumes the event without reaching any child view.
		if(!touchEnabled) {
			return true;
		}
		// This busy check uses com.jb.reader.control.ReaderController, a different class from the
		// imported ReaderController used elsewhere in this file.
		if (com.jb.reader.control.ReaderController.getInstance().isBusy()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	protected void populateThemeList() {
		// Thumbnails are built only while the container is empty, so after the first call neither
		// the list nor the selection marks are rebuilt here.
		if (themeContainer.getChildCount() == 0) {
			ArrayList<ThemeBackground> themes = SkinManager.getInstance(
					(Activity) getContext()).themes;
			themeDrawables = new Drawable[themes.size()];
			themeDrawablesSelected = new Drawable[themes.size()];
			for (int i = 0; i < themes.size(); i++) {
				ThemeBackground theme = themes.get(i);
				themeDrawables[i] = createThemeThumbnail(theme.backgroundColor, false);
				themeDrawablesSelected[i] = createThemeThumbnail(theme.backgroundColor, true);
				ImageView iv = new ImageView(getContext());
				iv.setTag(theme);
				iv.setOnClickListener(themeClickListener);
				// The theme whose mode equals UiConstants.cornerRadius gets the selected border
				// and, further down, the mark image.
				iv.setBackgroundDrawable(UiConstants.cornerRadius == theme.mode ? themeDrawablesSelected[i]
						: themeDrawables[i]);

				int tdp = getResources().getDimensionPixelSize(
						R.dimen.theme_thumbnail_width);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						tdp, tdp);
				// Only thumbnails after the first get a left margin, so there is no leading gap
				// before the first one.
				if (i > 0) {
					lp.leftMargin = getResources().getDimensionPixelSize(
							R.dimen.theme_thumbnail_leftmargin);
				}
				if (UiConstants.cornerRadius == theme.mode) {
					iv.setImageResource(R.drawable.mb_theme_mark);
				}
				themeContainer.addView(iv, lp);
			}
		}
	}

	protected void toggleSettingPanel(boolean open) {
		// Opening closes the other panels first. Because toggleAutoReadPanel(false) makes the
		// button row visible, the button row must be hidden after that call, or it would stay on
		// screen under the settings panel.
		if (open) {
			toggleFontPanel(false);
			toggleLightPanel(false);
			setProgressVisible(false);
			toggleAutoReadPanel(false);
			buttonMenuLayout.setVisibility(View.GONE);
			settingPanel.setVisibility(View.VISIBLE);
			populateThemeList();
			// Posted so that ReadMenuUpdateTask runs after the newly shown panel has been laid
			// out.
			post(new ReadMenuUpdateTask(this));
		} else {
			// Closing restores the button row only when the settings panel was actually open.
			if (settingPanel.getVisibility() == View.VISIBLE) {
				buttonMenuLayout.setVisibility(View.VISIBLE);
				settingPanel.setVisibility(View.GONE);
			}
		}
	}

	protected void applyReaderSettings() {
		ReaderController pageController = activity.getController();
		if (pageController != null) {
			// Has no effect when the activity has no controller.
			pageController.applySettings(TextMeasurer.getInstance()
					.getReaderController());
		}
	}

	protected void toggleAutoReadPanel(boolean open) {
		// Opening hides every other panel and the button row. Closing always shows the button row,
		// whatever else is open. Both paths end by refreshing the auto-read labels.
		if (open) {
			toggleFontPanel(false);
			toggleLightPanel(false);
			setProgressVisible(false);
			toggleSettingPanel(false);
			autoReadPanel.setVisibility(View.VISIBLE);
			buttonMenuLayout.setVisibility(View.GONE);
		} else {
			autoReadPanel.setVisibility(View.GONE);
			buttonMenuLayout.setVisibility(View.VISIBLE);
		}
		refreshAutoReadState();
	}

	protected void updateFontTypeface() {
		// Re-registers this view as the listener, then highlights the default label when the
		// fallback typeface is the very Typeface.DEFAULT object and the other label otherwise.
		TypefaceManager.getInstance().setListener(this);
		boolean isDefault = false;
		Typeface tf = TypefaceManager.getInstance().getFallbackTypeface();
		if (Typeface.DEFAULT == tf) {
			isDefault = true;
		}

		if (null != defaultFontText) {
			defaultFontText.setTextColor(isDefault ? 0xFFEDEDED : 0xFF7B7B7B);
		}

		if (null != xinheiFontText) {
			xinheiFontText.setTextColor(isDefault ? 0xFF7B7B7B : 0xFFEDEDED);
		}

	}

	public void enableTouch() {
		// Only ever clears the block set by changeFontSize or a progress drag; it never sets one.
		if (!touchEnabled)
			touchEnabled = true;
	}

	@Override
	public void onLoadStart() {
		// Load-start notifications are posted to the handler and shown by ShowToastTask.
		handler.post(new ShowToastTask(this));
		
	}



	@Override
	public void onTypefaceApplied() {
		// Applied-typeface notifications are handled on the handler's thread by
		// ApplyThemeRunnable.
		handler.post(new ApplyThemeRunnable(this));

	}

	protected void toggleSystemLight() {
		// Flips and persists the flag, then applies either -1 or the current skin's level with the
		// same rule as applyBrightnessFromSettings, and recolours the seek bar.
		AppConfig.systemLight = !AppConfig.systemLight;
		LocalSettingStore.getInstance().putBoolean("isSystemLight",
				AppConfig.systemLight);
		
		if (AppConfig.systemLight) {
			SystemUtil.setScreenBrightness(activity, -1);
		} else {
			if (AppConfig.skinId == 1) {
				SystemUtil.setScreenBrightness(activity,
						AppConfig.nightLightLevel);
			} else {
				SystemUtil.setScreenBrightness(activity,
						AppConfig.dayLightLevel);
			}
		}
		//设置颜色
		updateLightSeekColors();
	}

	/**
	 * 更新亮度条颜色适应系统亮度
	 */
	protected void updateLightSeekColors() {
			//设置滑动条背景
			LayerDrawable ld = 
					(LayerDrawable)lightSeekBar.getProgressDrawable();
			// Requires the seek bar's progress drawable to be a LayerDrawable whose background
			// layer is a GradientDrawable; any other drawable makes these casts fail.
			GradientDrawable gd = (GradientDrawable)ld.findDrawableByLayerId(
					android.R.id.background);
			
			// Colour 1 is used for manual brightness and colour 2 for system brightness; the
			// system-light label follows the same switch.
			if (!AppConfig.systemLight) {
				gd.setColor(getResources().getColor(R.color.readmenu_seek_bg_color1));
			}
			else {
				gd.setColor(getResources().getColor(R.color.readmenu_seek_bg_color2));
			}
			
			//设置系统亮度TextView颜色

			sysLightText.setTextColor(
					getResources().getColor(AppConfig.systemLight? R.color.readmenu_light_sys_sel:R.color.readmenu_light_sys_unsel));
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the identity of the clicked view; a view not listed below is ignored.
		if (v == emptyView) {
			activity.closeReadMenu();
		} else if (v == markIcon) {
			// The menu is closed and the event counted only when there is no controller or a page
			// is flipping; otherwise this click does nothing.
			PagingSource pageController = activity.getController();
			if (pageController == null || pageController.isFlipping()) {
				activity.closeReadMenu();
				StatReporter.countEvent("read_page_add_mark");
			}
		} else if (v == backToBsIcon) {
			activity.closeReadMenu();
			// Returns to the bookstore and then finishes this activity.
			activity.BackToBS();
			activity.finish();
			StatReporter.countEvent("read_page_go_to_bs");
		}else if (v == backButtonLayout) {
			activity.closeReadMenu();
			ReaderController pageController = activity.getController();
			// The controller may consume the back action; the activity finishes only when there is
			// no controller or the controller declines.
			if (pageController == null || !pageController.interceptBack()) {
				activity.finish();
			}
		} else if (v == cataView) {
			activity.closeReadMenu();
			ReaderController pageController = activity.getController();
			if (pageController != null) {
				// Screen 0 is selected only when a controller exists, although the menu is closed
				// either way.
				activity.setCurScreen(0);
				StatReporter.countEvent("read_page_dir");
			}
		} else if (v == fontView) {
			toggleLightPanel(false);
			setProgressVisible(false);
			// Closes the light panel and progress panel, then flips the font panel; the light
			// branch mirrors this.
			toggleFontPanel(!(fontPanel.getVisibility() == View.VISIBLE));
		} else if (v == lightView) {
			toggleFontPanel(false);
			setProgressVisible(false);
			toggleLightPanel(!(lightPanel.getVisibility() == View.VISIBLE));
		} else if (v == dayNightView) {
			activity.closeReadMenu();
			toggleDayNight();
		} else if (v == settingView) {
			toggleSettingPanel(true);
		} else if (v == orientationText) {
			StatReporter.countEvent("read_page_check_mode");
			// When the controller suppresses tips, a toast is shown and the menu stays open
			// without changing the orientation.
			if (activity.getController() != null && activity.getController().isTipSuppressed()) {
				Toast.makeText(getContext(), getResources().getString(R.string.readmenuviewex_5), Toast.LENGTH_SHORT).show();
				return;
			}

			activity.closeReadMenu();
			toggleCanvasMode(activity);
		} else if (v == fontMinusView || v == fontPlusView) {
			changeFontSize(v == fontPlusView);
		} else if (v == defaultFontText) {

			// Passing null selects the default typeface.
			TypefaceManager.getInstance().setCurrentTypeface(null, this);
			updateFontTypeface();
		} else if (v == xinheiFontLayout) {
			// Requires mounted external storage and then selects the first entry in the typeface
			// list. An empty or null list selects nothing, but the labels are still refreshed.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (TypefaceManager.getInstance().getTypefaceList() != null
						&& TypefaceManager.getInstance().getTypefaceList()
								.size() > 0) {
					TypefaceManager.getInstance().setCurrentTypeface(
							TypefaceManager.getInstance().getTypefaceList()
									.get(0), this);
				}
				updateFontTypeface();

			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.readmenuviewex_6),
						Toast.LENGTH_SHORT).show();
			}

		} else if (v == moreSettingText) {
			activity.closeReadMenu();
			Intent moreSetting = new Intent(getContext(),
					ReadSettingActivity.class);
			getContext().startActivity(moreSetting);
			StatReporter.countEvent("read_page_setting");
		} else if (v == progressMinusView || v == progressPlusView) {
			// Steps by 1 and ignores steps that leave 0 to 100; at 100, plus gives 101 and nothing
			// happens. setProgress from code reports isUser false, so applyReadProgress is called
			// directly.
			int state = progressSeekBar.getProgress();
			if (v == progressMinusView)
				state--;
			else
				state++;
			if (state >= 0 && state <= 100) {
				progressSeekBar.setProgress(state);
				applyReadProgress(state);
			}
		} else if (v == lightMinusButton || v == lightPlusButton) {
			// Leaves system-light mode first so that the manual step takes effect.
			if (AppConfig.systemLight) {
				toggleSystemLight();
			}
			int state = lightSeekBar.getProgress();
			if (v == lightMinusButton)
				state--;
			else
				state++;
			if (state >= 0 && state <= 100) {
				// A programmatic setProgress does not pass the isUser check in onProgressChanged,
				// so setBrightness is called explicitly.
				lightSeekBar.setProgress(state);
				setBrightness(state);
			}
		} else if (v == sysLightText) {
			toggleSystemLight();
		} else if (v == themeMoreButton) {
			// Only when the strip overflows, the first click scrolls towards the right end and the
			// next one jumps back to 0. For example, a container of 900, a viewport of 600 and
			// scrollX 0 scroll by 300; then 600 + 300 is no longer below 900, so the next click
			// scrolls to 0.
			if (themeScroll.getWidth() < themeContainer.getWidth()) {
				if (themeScroll.getWidth() + themeScroll.getScrollX() < themeContainer
						.getWidth()) {
					themeMoreButton
							.setImageResource(R.drawable.mb_readmenu_theme_left_more);
					themeScroll.scrollBy(themeContainer.getWidth()
							- themeScroll.getWidth() + themeScroll.getScrollX(),
							0);
				} else {
					themeScroll.scrollTo(0, 0);
					themeMoreButton
							.setImageResource(R.drawable.mb_readmenu_theme_right_more);
				}
			}

		} else if (v == autoReadStartView) {
			// The menu closes before auto-read is registered on the controller; the start is
			// counted even without a controller.
			activity.closeReadMenu();
			ReaderController pageController = activity.getController();
			if (pageController != null)  {
				pageController.registerAutoRead();
			}
			StatReporter.countEvent("menu_auto_read_on");
		} else if (v == autoReadSwitchText) {
			// Closes the auto-read panel and the menu, then stops auto-read if a controller
			// exists.
			toggleAutoReadPanel(false);
			activity.closeReadMenu();
			ReaderController pageController = activity.getController();
			if (pageController != null)  {
				pageController.stopAutoRead();
			}
			StatReporter.countEvent("menu_auto_read_off");
		} else if (v == autoReadAddView) {
			// Each speed, direction and position button changes AutoReadController first, then
			// redraws the panel from its new state.
			AutoReadController.getInstance().increaseLevel();
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_add");
		} else if (v == autoReadReductionText) {
			AutoReadController.getInstance().decreaseLevel();
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_reduction");
		} else if (v == autoReadTipText) {
			AutoReadController.getInstance().toggleDirection();
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_show");
		} else if (v == autoReadTopText) {
			AutoReadController.getInstance().setPosition(Position.top_center);
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_direction_top");
		} else if (v == autoReadBottomText) {
			AutoReadController.getInstance().setPosition(Position.bottom_center);
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_direction_bottom");
		} else if (v == autoReadLeftText) {
			AutoReadController.getInstance().setPosition(Position.center_left);
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_direction_left");
		} else if (v == autoReadRightText) {
			AutoReadController.getInstance().setPosition(Position.center_right);
			refreshAutoReadState();
			StatReporter.countEvent("menu_auto_read_direction_right");
		} else if (v == rewardView) {//打赏
			ReaderController pageController = activity.getController();
			// Only a ChapterPageController opens the reward dialog. A book id that does not parse
			// as an integer is logged and the dialog skipped, but the click is still counted.
			if(null != pageController && (pageController instanceof ChapterPageController)) {
				int bookid;
				try {
					bookid = Integer.valueOf(pageController.getBookIdString());
					activity.showBookRewardDialog(bookid, pageController.getChapterTitle(), "", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			StatReporter.countEvent("read_page_reward_click_count");
		} else if (v == commentView) {//评论
			Intent intent = null;
			ReaderController pageController = activity.getController();
			// A ChapterPageController opens the introduction page with pageNum 3, and a
			// ReadPageLoader opens the other introduction page with pageNum 2. Any other
			// controller starts nothing.
			if(null != pageController && (pageController instanceof ChapterPageController)) {
				try {
					intent = new Intent(activity,BookIntroductionActivity.class);
					intent.putExtra("bookid", Integer.valueOf(pageController.getBookIdString()));
					intent.putExtra("pageNum", 3);
				} catch (Exception e) {
					e.printStackTrace();
					intent = null;
				}
			} else if (null != pageController && (pageController instanceof ReadPageLoader)) {
				intent = new Intent(activity,ObleTecBookIntroductionActivity.class);
				intent.putExtra("bookid", Integer.valueOf(pageController.getBookIdString()));
				intent.putExtra("pageNum", 2);
			}
			if (intent != null) {
				activity.startActivity(intent);
			}
			StatReporter.countEvent("read_page_comment_click_count");
		} 
	}

	@Override
	protected void onLayout(boolean gained, int l, int t, int r, int b) {
		super.onLayout(gained, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (arrowHalfWidth == 0 && arrowView.getVisibility() == View.VISIBLE) {
			arrowHalfWidth = arrowView.getMeasuredWidth() / 2;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView
					.getLayoutParams();
			lp.leftMargin = lp.leftMargin - arrowHalfWidth;
		}

		// recomIcon is moved left and up by half its width, once, so that its centre sits on the
		// original margin point.
		if (recomIconHalfWidth == 0
				&& recomIcon.getVisibility() == View.VISIBLE) {
			recomIconHalfWidth = recomIcon.getMeasuredWidth() / 2;

			FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) recomIcon
					.getLayoutParams();
			iconLp.leftMargin = iconLp.leftMargin - recomIconHalfWidth;
			iconLp.topMargin = iconLp.topMargin - recomIconHalfWidth;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
	 * .widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar s, int progress, boolean isUser) {
		// Only user drags are handled. The light bar leaves system-light mode before applying, and
		// the progress bar applies the position and blocks touch until enableTouch is called.
		if (isUser) {
			if (s == lightSeekBar) {
				if (AppConfig.systemLight) {
					toggleSystemLight();
				}
				setBrightness(progress);
			} else if (s == progressSeekBar) {
				applyReadProgress(progress);
				touchEnabled = false;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
	 * android .widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
	 * .widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding starts a fade-out and removes the reward and comment views before the view itself
		// is set GONE.
		if (visibility == View.GONE) {
			AnimationUtil.fadeOut(this);
			updateRewardAndComment(false,0);
		}
		super.setVisibility(visibility);
	}
}
