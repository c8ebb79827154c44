/*
 * Holds one theme's colors, resource ids and background, and renders that background into cached
 * full-size bitmaps. loadBackground must run first, with a nonzero backgroundResId, to set the
 * bitmap drawable. getBitmap then draws it through drawBackground into a portrait or landscape
 * bitmap that prepareBitmaps creates on first use. getDrawable falls back to a ColorDrawable of
 * backgroundColor when no bitmap drawable was loaded. recycle frees both bitmaps so that the next
 * getBitmap rebuilds them.
 */
package com.app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.norrobex.overseas.R;

import java.util.HashMap;

public class ThemeBackground {
	public String name;
	public int primaryColor;
	public int dividerColor;
	public int pressedColor;
	public int spacing;
	public int accentColor;
	public int borderColor;
	public int paddingTop;
	public int paddingBottom;
	public int paddingLeft;
	public int paddingRight;
	public int shadowOffset;
	public int offsetX;
	public int offsetY;
	public int shadowAlpha;
	public int successColor;
	public int errorColor;
	public boolean visible;
	public int backgroundResId;
	private BitmapDrawable backgroundDrawable;
	private ColorDrawable fallbackDrawable;
	public int backgroundColor;
	public int tileMode;
	public int textColor;
	public int hintColor;
	public String label;
	public int linkColor;

	public int highlightColor;
	public int titleColor;
	public int subtitleColor;
	public int iconColor;
	private Bitmap horizontalBitmap;
	private Bitmap verticalBitmap;
	private Canvas horizontalCanvas;
	private Canvas verticalCanvas;
	private Paint paint;
	public String prefix;
	public String suffix;
	public HashMap<String, Integer> largeColorMap;
	public HashMap<String, Integer> smallColorMap;
	public int shadowColor;
	public int selectedColor;
	public int mode;
	public int themeId;
	public int warningColor;
	public int listItemBackground;
	public int checkedIcon;
	public int uncheckedIcon;
	public int highlightTextColor;

	/**
	 * Colors are signed ARGB ints. The derived fields copy values already assigned above, so
	 * titleColor, linkColor and the others start equal to their sources but do not follow later
	 * changes to them.
	 */
	public ThemeBackground(int id) {
		this.label = null;
		this.visible = false;
		this.prefix = "";
		this.suffix = "";
		this.name = null;
		this.backgroundResId = 0;
		this.backgroundDrawable = null;
		this.fallbackDrawable = null;
		this.tileMode = 0;
		this.primaryColor = -11647420;
		this.backgroundColor = -3549222;
		this.accentColor = -11647420;
		this.dividerColor = -11647420;
		this.textColor = -11647420;
		this.hintColor = -11647420;
		this.highlightColor = -11647420;
		this.shadowColor = -11647420;
		this.pressedColor = -925770272;
		this.selectedColor = -1776016345;
		this.spacing = 0;
		this.titleColor = this.accentColor;
		this.subtitleColor = this.textColor;
		this.iconColor = this.primaryColor;
		this.linkColor = this.primaryColor;
		this.borderColor = this.accentColor;
		this.paddingLeft = R.drawable.mb_readhelp_tab_indicator; // the reader's tab indicator (ReadHelpView)
		this.paddingRight = 0;
		this.paddingTop = 0;
		this.paddingBottom = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.warningColor = -4405306;
		this.successColor = -16768983;
		this.errorColor = -12492681;
		this.shadowAlpha = 0;
		this.shadowOffset = 0;
		this.largeColorMap = new HashMap<String, Integer>();
		this.smallColorMap = new HashMap<String, Integer>();
		this.horizontalBitmap = null;
		this.verticalBitmap = null;
		this.horizontalCanvas = null;
		this.verticalCanvas = null;
		this.paint = null;
		this.themeId = id;
		this.listItemBackground = R.drawable.mb_book_list_item_selector;
		this.checkedIcon = R.drawable.theme_mark_check_d1;
		this.uncheckedIcon = R.drawable.theme_mark_uncheck_d1;
		this.highlightTextColor = this.highlightColor;
	}

	private void drawBackground(final BitmapDrawable dr, final int width,
			final int height) {
		this.prepareBitmaps(width, height);
		// A square size counts as landscape, which matches the w < h portrait test in
		// prepareBitmaps and getBitmap.
		if (width >= height) {
			this.drawTo(dr, this.horizontalCanvas);
		} else {
			this.drawTo(dr, this.verticalCanvas);
		}
	}

	private void drawTo(final Drawable dr, final Canvas c) {
		if (c != null && dr != null) {
			// The bounds come from the canvas, which keeps the size its bitmap was first created
			// at, not the width and height passed in later.
			dr.setBounds(0, 0, c.getWidth(), c.getHeight());
			dr.draw(c);
		}
	}

	private void prepareBitmaps(final int w, final int h) {
		if (this.paint == null) {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
		}
		// Each orientation's bitmap is created only once; later calls with other sizes keep
		// drawing into the first bitmap.
		if (w < h && this.verticalBitmap == null) {
			this.verticalBitmap = this.createBitmap(w, h);
			if (this.verticalBitmap != null) {
				// A canvas is made only for a bitmap that was actually allocated; drawTo skips a
				// null canvas.
				this.verticalCanvas = new Canvas(this.verticalBitmap);
			}
		} else if (this.horizontalBitmap == null) {
			this.horizontalBitmap = this.createBitmap(w, h);
			if (this.horizontalBitmap != null) {
				this.horizontalCanvas = new Canvas(this.horizontalBitmap);
			}
		}
	}

	private Bitmap createBitmap(final int w, final int h) {
		Bitmap bitmap = null;
		try {
			// RGB_565 uses two bytes per pixel and has no alpha, so 480 by 800 takes 768,000
			// bytes.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		} catch (Throwable e) {
			System.gc();
			try {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			} catch (Throwable t) {
				System.gc();
			}
		}
		return bitmap;
	}

	// ids 1..100 are looked up in the small map, ids above 100 in the large
	// map, -1 yields the accent color
	public int getColor(final int id) {
		// Keys are "c_" followed by the id, so id 7 reads "c_7" from the small map. A null or
		// empty map, a missing key, id 0, or a negative id other than -1 all give primaryColor.
		int color = this.primaryColor;
		if (id > 0 && id < 101) {
			if (this.smallColorMap == null || this.smallColorMap.isEmpty()
					|| !this.smallColorMap.containsKey("c_" + id)) {
				return color;
			}
			// The stored Integer is unboxed here; containsKey was checked first.
			color = (int) this.smallColorMap.get("c_" + id);
		} else if (id > 100) {
			if (this.largeColorMap == null || this.largeColorMap.isEmpty()
					|| !this.largeColorMap.containsKey("c_" + id)) {
				return color;
			}
			color = (int) this.largeColorMap.get("c_" + id);
		} else if (id == -1) {
			color = this.accentColor;
		}
		return color;
	}

	// a cached bitmap is reused once its sample pixel is non-zero,
	// otherwise the background is drawn again
	public Bitmap getBitmap(final int w, final int h) {
		// Stays null when no bitmap drawable has been loaded, for example when loadBackground was
		// never called or the resource id is 0.
		Bitmap bitmap = null;
		if (this.backgroundDrawable != null) {
			if (w < h && this.verticalBitmap != null
					&& this.verticalBitmap.getPixel(100, 100) != 0) {
				bitmap = this.verticalBitmap;
			} else if (h <= w && this.horizontalBitmap != null
					&& this.horizontalBitmap.getPixel(100, 100) != 0) {
				bitmap = this.horizontalBitmap;
			} else {
				// Draws into the matching bitmap and then repeats the same pixel test, so null is
				// returned if allocation failed or the sample is still zero.
				this.drawBackground(this.backgroundDrawable, w, h);
				if (w < h && this.verticalBitmap != null
						&& this.verticalBitmap.getPixel(100, 100) != 0) {
					bitmap = this.verticalBitmap;
				} else if (h <= w && this.horizontalBitmap != null
						&& this.horizontalBitmap.getPixel(100, 100) != 0) {
					bitmap = this.horizontalBitmap;
				}
			}
		}
		return bitmap;
	}

	public Drawable getDrawable() {
		Drawable dr = null;
		if (this.backgroundDrawable != null) {
			dr = this.backgroundDrawable;
		} else if (this.fallbackDrawable != null) {
			dr = this.fallbackDrawable;
		} else {
			// The ColorDrawable is cached, so later calls return the same object even if
			// backgroundColor has changed since.
			this.fallbackDrawable = new ColorDrawable(this.backgroundColor);
			dr = new ColorDrawable(this.backgroundColor);
			this.fallbackDrawable = (ColorDrawable) dr;
		}
		return dr;
	}

	public void loadBackground(final Context ctx) {
		final Resources res = ctx.getResources();
		// Loading runs only while nothing is cached. Once getDrawable has created the color
		// fallback, this method no longer loads the image.
		if (this.backgroundDrawable == null
				&& this.fallbackDrawable == null && this.backgroundResId != 0) {
			// The cast requires the resource to be a bitmap; any other drawable type throws
			// ClassCastException.
			this.backgroundDrawable = (BitmapDrawable) res
					.getDrawable(this.backgroundResId);
			// Only tileMode 1 stretches the image over its bounds; 0 and every other value tile it
			// in both directions.
			if (this.tileMode == 0) {
				this.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
			} else if (this.tileMode == 1) {
				this.backgroundDrawable.setGravity(Gravity.FILL);
			} else {
				this.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
			}
		}
	}

	/**
	 * The map is stored by reference, and null is accepted because getColor checks for null.
	 */
	public void setLargeColorMap(final HashMap<String, Integer> map) {
		this.largeColorMap = map;
	}

	/**
	 * Clearing the fields after recycling makes prepareBitmaps allocate fresh bitmaps on the next
	 * draw. The loaded drawables are kept.
	 */
	public void recycle() {
		if (this.verticalBitmap != null) {
			this.verticalBitmap.recycle();
		}
		if (this.horizontalBitmap != null) {
			this.horizontalBitmap.recycle();
		}
		this.horizontalCanvas = null;
		this.verticalCanvas = null;
		this.verticalBitmap = null;
		this.horizontalBitmap = null;
	}

	/**
	 * Stored by reference, like the large map; getColor reads it for ids 1 to 100.
	 */
	public void setSmallColorMap(final HashMap<String, Integer> map) {
		this.smallColorMap = map;
	}
}
