package com.sytadex.go.account.util;

import android.util.Log;

/**
 * The account SDK's log; a null tag logs under "GoAccount".
 */
public class Logger {
	private static final String TAG = "GoAccount";

	private static String tag(String tag) {
		return tag == null ? TAG : tag;
	}

	public static void log(String tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void log(String tag, Throwable e) {
		Log.w(tag(tag), e);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void logException(String tag, Throwable e) {
		Log.e(tag(tag), "exception", e);
	}
}
