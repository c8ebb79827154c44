package com.obletec.sdk.util;

import android.util.Log;

import com.obletec.sdk.httpservice.config.HttpConfig;

/**
 * The SDK's log; debug lines only when HttpConfig.DEBUG is set.
 */
public class Logger {
	public static void debug(String tag, String msg) {
		if (HttpConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
