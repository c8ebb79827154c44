/*
 * Maps the page's flag to the top bar's visibility: 0 hides the bar (GONE), 1 shows it, and any
 * other value changes nothing. After each change the back button is toggled so it shows only while
 * the bar is hidden.
 */
package com.norrobex.webView;

import android.view.View;

import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class SetTitleVisibleRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;
	private final int visibility;

	SetTitleVisibleRunnable(x5JavaScriptInterface jsInterface, int visibility) {
		this.jsInterface = jsInterface;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		switch (visibility) {
			case 0:
				jsInterface.activity.topView.setVisibility(View.GONE);
				jsInterface.activity.updateBackButtonVisibility();
				break;
			case 1:
				jsInterface.activity.topView.setVisibility(View.VISIBLE);
				jsInterface.activity.updateBackButtonVisibility();
				break;
			default: {
			}
		}
	}
}
