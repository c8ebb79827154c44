package com.norrobex.util;

import android.os.SystemClock;

/**
 * Startup trace: records events (requests, page creation) with the milliseconds passed since
 * init(), through LogUtil.
 */
public class StartupUtil {

	private static final String TAG = "Startup";
	private static StartupUtil instance = null;

	private long startTime;

	private StartupUtil() {
		startTime = SystemClock.elapsedRealtime();
	}

	public static synchronized StartupUtil getInstance() {
		if (instance == null)
			instance = new StartupUtil();
		return instance;
	}

	/** Starts the clock again; called when the app starts. */
	public static void init() {
		getInstance().startTime = SystemClock.elapsedRealtime();
	}

	public void record(String tag, String msg) {
		long elapsed = SystemClock.elapsedRealtime() - startTime;
		LogUtil.debug(TAG, "+" + elapsed + "ms " + tag + ": " + msg);
	}
}
