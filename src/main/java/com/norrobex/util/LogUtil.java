package com.norrobex.util;

import android.util.Log;

/**
 * Log output of the app. Messages are written only while enabled is set (on by default).
 */
public class LogUtil {

	public static boolean enabled = true;

	public static void log(String tag, Object msg) {
		if (enabled)
			Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		if (enabled)
			Log.e(tag, String.valueOf(msg));
	}
}
