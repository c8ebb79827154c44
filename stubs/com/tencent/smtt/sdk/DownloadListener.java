// Stand-in for the X5 browser engine SDK (com.tencent.smtt), which can't be had here; it hands on to android.webkit.WebView.
package com.tencent.smtt.sdk;

public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
