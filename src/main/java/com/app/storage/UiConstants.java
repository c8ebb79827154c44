/*
 * Shared mutable static settings for layout sizes, text sizes, colors, version and user fields.
 * Any class reads and writes them directly, and some start values are computed from others when
 * the class first loads.
 */
package com.app.storage;

import java.io.File;

public class UiConstants {
	
	/**
	 * Left at 0 until other code assigns the real screen size.
	 */
	public static int displayWidth;
	public static int displayHeight;
	public static float itemHeight = 46.0F;
	public static int topBarHeight = 60;
	public static int bottomBarHeight = 49;
	public static int leftMargin = 28;
	public static int rightMargin = 28;
	/**
	 * Derived once at class load from a 320-wide base, 320 - 28 - 28 = 264; later changes to the
	 * margins do not update it.
	 */
	public static int contentWidth = 320 - leftMargin - rightMargin;
	/**
	 * Derived the same way from a 480-high base: 480 - 60 - 49 = 371.
	 */
	public static int contentHeight = 480 - topBarHeight - bottomBarHeight;
	public static int scrollX = 0;
	public static int scrollY = 0;
	public static float density = 1.0F;
	public static int scaleMode = 1;
	public static float ratioSmall = 0.4074074F;
	public static float ratioLarge = 1.1481482F;
	public static int textSize = 18;
	public static int smallTextSize = 12;
	public static int captionTextSize = 12;
	public static int baselineOffset = -14;
	public static int titleOffset = -38;
	/**
	 * Evaluated when the class loads, while density is still 1.0, giving 17 and 18; setting
	 * density later does not rescale these two.
	 */
	public static int iconSize = (int) (17.0F * density);
	public static int iconPadding = (int) (18.0F * density);
	public static boolean animationsEnabled = true;
	public static int columnCount = 1;
	public static int rowIndex = 0;
	public static int itemWidth = 28;
	public static int thumbSize = 28;
	public static int headerHeight = 33;
	public static int tickSize = 17;
	public static int dividerWidth = 2;
	public static int labelOffset = -14;
	public static int maxItems = 100;
	public static float lineSpacing = 18.0F;
	public static int selectedIndex = 0;
	public static int cornerRadius = 8;
	public static int lineCount = 1;
	public static int pageIndex = 0;
	public static int alphaMin = 128;
	public static int alphaMax = 128;
	public static boolean debugMode = false;
	
	public static final String emptyValue = null;	
	
	public static String versionName = "1.00";
	public static int versionCode = 1;
	
	/**
	 * ARGB values with alpha ff, so every text color is fully opaque.
	 */
	public static int primaryTextColor = 0xff90dbed;
	public static int secondaryTextColor = 0xffafdb5a;
	public static int accentTextColor = 0xfff3d50c;
	public static int hintTextColor = 0xff7ebdf7;
	public static int linkTextColor = 0xff339cb4;
	
	public static int launchCount  = 1;
	public static boolean firstRun = false;
	
	public static String appId = "218";
	public static String userName="";
	public static String userToken = "";
	public static String userEmail = "";
	/**
	 * File.separator is "/" on Android, giving "/sdcard".
	 */
	public static String sdcardPath= File.separator + "sdcard";
	
	
	
}
