/*
 * Puts text from the page into the top bar's centre title. A null title is skipped, while an empty
 * string is still passed on.
 */
package com.norrobex.webView;

import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class SetTitleTextRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;
	private final String title;

	SetTitleTextRunnable(x5JavaScriptInterface jsInterface, String title) {
		this.jsInterface = jsInterface;
		this.title = title;
	}

	@Override
	public void run() {
		if (title != null) {
			jsInterface.activity.topView.setCenterTitle(title);
		}
	}
}
