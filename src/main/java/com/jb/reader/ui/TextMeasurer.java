package com.jb.reader.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.jb.book.view.ReadSettings;
import com.jb.cache.ReadView;
import com.jb.cache.SkinManager;
import com.app.theme.ThemeBackground;

/**
 * Page metrics, fonts and theme of the reader, shared by layout and drawing.
 *
 * A page is laid out as: header (title and rule) from the top down to getBaseY(), the text area
 * of getContentWidth() x getContentHeight() starting at (getLeftMargin(), getBaseY()), and the
 * footer (battery, progress, clock) at getPageHeight() - getFooterOffset(). Lines are laid out in
 * logical y; PageRenderer turns them into canvas y by adding getBaseY().
 */
public class TextMeasurer {

	private static TextMeasurer instance = null;

	private Activity activity = null;
	private float density = 1.0f;
	private int screenWidth = 480;
	private int screenHeight = 800;
	/** Screen width in dp; margins follow it. */
	private float widthDp = 320f;

	private float textSize = 18f;
	private float margin = 16f;

	private ThemeBackground theme = null;
	private Typeface primaryTypeface = null;
	private Typeface fallbackTypeface = null;

	private boolean curlMode = true;
	private boolean showInfo = true;

	private final Paint paint = new Paint();
	private Bitmap markBitmap = null;

	public static synchronized TextMeasurer getInstance() {
		if (instance == null) {
			instance = new TextMeasurer();
		}
		return instance;
	}

	private TextMeasurer() {
		paint.setAntiAlias(true);
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		readMetrics(dm);
		update();
	}

	private void readMetrics(DisplayMetrics dm) {
		if (dm == null) {
			return;
		}
		density = dm.density > 0 ? dm.density : 1.0f;
		if (dm.widthPixels > 0 && dm.heightPixels > 0) {
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		widthDp = screenWidth / density;
	}

	/** Recomputes the text size and margins from the settings. */
	private void update() {
		textSize = AppConfig.fontSize > 0 ? AppConfig.fontSize : 18f * density;
		// margins are a twentieth of the screen width, at least 8dp
		margin = Math.max(8f * density, widthDp * density / 20f);
		paint.setTextSize(textSize);
		paint.setTypeface(getTypeface());
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		if (activity != null) {
			readMetrics(activity.getResources().getDisplayMetrics());
			update();
		}
	}

	/**
	 * Takes the screen width in dp (ReadView passes screenWidth / density) and recomputes the
	 * metrics from it and from the current font size setting.
	 */
	public void setFontSize(float widthDp) {
		if (widthDp > 0) {
			this.widthDp = widthDp;
		}
		update();
	}

	public float getFontSize() {
		return textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public float getDefaultTextSize() {
		return textSize;
	}

	public float getDensity() {
		return density;
	}

	public float dpToPx(float dp) {
		return dp * density;
	}

	public float toPixels(float dp) {
		return dp * density;
	}

	// ---------------------------------------------------------- geometry

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/** Width of the reader's page view, or of the screen before it is laid out. */
	public int getViewWidth() {
		ReadView view = ReadView.getInstance();
		if (view != null && view.getWidth() > 0) {
			return view.getWidth();
		}
		return screenWidth;
	}

	public int getViewHeight() {
		ReadView view = ReadView.getInstance();
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		return screenHeight;
	}

	public int getPageWidth() {
		return getViewWidth();
	}

	public int getPageHeight() {
		return getViewHeight();
	}

	public float getLeftMargin() {
		return margin;
	}

	public float getMarginLeft() {
		return margin;
	}

	public float getPageMargin() {
		return margin;
	}

	public float getLeft() {
		return margin;
	}

	public float getTop() {
		return getBaseY();
	}

	public float getContentWidth() {
		return getViewWidth() - 2 * margin;
	}

	public float getWidth() {
		return getContentWidth();
	}

	/** Height of the text area. */
	public float getContentHeight() {
		return getViewHeight() - getBottomMargin();
	}

	public float getHeight() {
		return getContentHeight();
	}

	public float getAvailableHeight() {
		return getContentHeight();
	}

	/** Tallest a picture may be: the whole text area. */
	public float getDefaultHeight() {
		return getContentHeight();
	}

	/** Header text sits this far below its text size from the top. */
	public float getHeaderPadding() {
		return 6f * density;
	}

	/** y of the rule under the header. */
	public float getHeaderLineY() {
		return textSize + getHeaderPadding() + 6f * density;
	}

	/** Canvas y where the text area begins. */
	public float getBaseY() {
		if (showInfo) {
			return getHeaderLineY() + 10f * density;
		}
		return 2 * margin;
	}

	/** Footer baseline distance from the bottom. */
	public float getFooterOffset() {
		return 8f * density;
	}

	/**
	 * Logical height the text area leaves out of the view height: header above, footer below.
	 */
	public float getBottomMargin() {
		if (showInfo) {
			return getBaseY() + textSize + 2 * getFooterOffset();
		}
		return 4 * margin;
	}

	/** Space above and below a picture or box. */
	public float getSpacing() {
		return textSize / 2;
	}

	/** Space between lines (or columns of vertical text). */
	public float getLineSpacing() {
		return textSize * 0.4f;
	}

	/** Default gap between paragraphs. */
	public float getDefaultGap() {
		return textSize * 0.6f;
	}

	/** Small shift of boxes set in a line; also the inset of the selection handles' corner. */
	public float getTopOffset() {
		return textSize / 8;
	}

	/** Size of the corner where a selection handle is caught. */
	public float getOffsetSize() {
		return 32f * density;
	}

	// ---------------------------------------------------------- fonts

	public Paint getPaint() {
		return paint;
	}

	public float getMetricAscent() {
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setTypeface(getTypeface());
		return -p.getFontMetrics().ascent / textSize;
	}

	/** Line height of a font of the given size. */
	public float getFontHeight(float fontSize) {
		Paint p = new Paint();
		p.setTextSize(fontSize);
		p.setTypeface(getTypeface());
		Paint.FontMetrics fm = p.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * Baseline below the line top for the given size. ascentRatio is the ascent per unit of size
	 * (getMetricAscent), or negative to use the font's own metrics.
	 */
	public float computeBaseline(float fontSize, float ascentRatio) {
		if (ascentRatio >= 0) {
			return fontSize * ascentRatio;
		}
		Paint p = new Paint();
		p.setTextSize(fontSize);
		p.setTypeface(getTypeface());
		return -p.getFontMetrics().ascent;
	}

	public Typeface getTypeface() {
		if (primaryTypeface != null) {
			return primaryTypeface;
		}
		return fallbackTypeface != null ? fallbackTypeface : Typeface.DEFAULT;
	}

	public Typeface getAltTypeface() {
		return fallbackTypeface != null ? fallbackTypeface : Typeface.DEFAULT;
	}

	public Typeface getPrimaryTypeface() {
		return primaryTypeface;
	}

	public Typeface getFallbackTypeface() {
		return fallbackTypeface;
	}

	public void setPrimaryTypeface(Typeface typeface) {
		primaryTypeface = typeface;
		paint.setTypeface(getTypeface());
	}

	public void setFallbackTypeface(Typeface typeface) {
		fallbackTypeface = typeface;
		paint.setTypeface(getTypeface());
	}

	/** The text cut to the content width, with an ellipsis when it is longer. */
	public String convertText(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setTypeface(getTypeface());
		float width = getContentWidth();
		if (p.measureText(text) <= width) {
			return text;
		}
		int n = p.breakText(text, true, width - p.measureText("…"), null);
		if (n <= 0) {
			return "";
		}
		return text.substring(0, n) + "…";
	}

	// ---------------------------------------------------------- theme

	public ThemeBackground getTheme() {
		if (theme == null) {
			if (activity != null) {
				theme = SkinManager.loadBackground(activity);
			} else {
				theme = new ThemeBackground(0);
			}
		}
		return theme;
	}

	public ThemeBackground getCurrentTheme() {
		return getTheme();
	}

	public ThemeBackground getThemeBackground() {
		return getTheme();
	}

	public void setTheme(ThemeBackground theme) {
		this.theme = theme;
	}

	// ---------------------------------------------------------- flags

	public boolean isCurlMode() {
		return curlMode;
	}

	public void setCurlMode(boolean curlMode) {
		this.curlMode = curlMode;
	}

	/** Whether header and footer are drawn. */
	public boolean isShowInfo() {
		return showInfo;
	}

	// ---------------------------------------------------------- bookmark flag

	public Bitmap getMarkBitmap() {
		if (markBitmap == null && activity != null) {
			markBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mb_read_bookmark_flag);
		}
		if (markBitmap == null) {
			int w = (int) (16 * density), h = (int) (24 * density);
			markBitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
			markBitmap.eraseColor(0xffd9453b);
		}
		return markBitmap;
	}

	/** x of the bookmark flag: at the right margin. */
	public float getMarkX() {
		return getPageWidth() - margin - getMarkBitmap().getWidth();
	}

	/** The settings now in force, for ReaderController.applySettings. */
	public ReadSettings getReaderController() {
		return new ReadSettings((int) textSize, AppConfig.pageTurnStyle, getTheme());
	}
}
