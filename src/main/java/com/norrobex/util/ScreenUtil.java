package com.norrobex.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics in pixels, filled by init(Activity) and again by refreshLayout after a rotation.
 * Until init runs they hold the system display's values, so no size is ever 0.
 */
public class ScreenUtil {

	public static float screenWidth;
	public static float screenHeight;
	public static float density;
	/** Width of the centred dialogs: 90% of the shorter screen side. */
	public static float dialogWidth;
	/** Width of the bookshelf slide menu: the screen width less 60dp. */
	public static float MENU_WIDTH;
	/** Reader font size bounds in pixels, 12dp..36dp. */
	public static int minFontSize;
	public static int maxFontSize;

	private static int statusBarHeight = 0;

	static {
		apply(Resources.getSystem().getDisplayMetrics());
	}

	private static void apply(DisplayMetrics dm) {
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density > 0 ? dm.density : 1.0F;
		dialogWidth = Math.min(screenWidth, screenHeight) * 0.9F;
		MENU_WIDTH = screenWidth - 60 * density;
		minFontSize = Math.round(12 * density);
		maxFontSize = Math.round(36 * density);
	}

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		apply(dm);
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBarHeight = res.getDimensionPixelSize(id);
		} else {
			statusBarHeight = Math.round(25 * density);
		}
	}

	/**
	 * Reads the metrics again, e.g. after the reader switched orientation.
	 */
	public static void refreshLayout(Activity activity) {
		init(activity);
	}

	/**
	 * Gives the window back the system brightness (the reader sets its own level).
	 */
	public static void restoreBrightness(Activity activity) {
		if (activity == null)
			return;
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(params);
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(Context context, float dip) {
		float scale = context == null ? density : context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5F);
	}
}
