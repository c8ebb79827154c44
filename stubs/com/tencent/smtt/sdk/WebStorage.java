// Stand-in for the X5 browser engine SDK (com.tencent.smtt), which can't be had here; it hands on to android.webkit.WebView.
package com.tencent.smtt.sdk;

public class WebStorage {
	private static WebStorage instance;

	/** getInstance() */
	public static synchronized WebStorage a() {
		if (instance == null) {
			instance = new WebStorage();
		}
		return instance;
	}

	public void deleteAllData() {
		android.webkit.WebStorage.getInstance().deleteAllData();
	}
}
