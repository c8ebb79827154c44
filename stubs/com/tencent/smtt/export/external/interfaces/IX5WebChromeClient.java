// Stand-in for the X5 browser engine SDK (com.tencent.smtt), which can't be had here; it hands on to android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
