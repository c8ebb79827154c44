/*
 * Parses one color string and paints both the top bar and its enclosing layout with it, so the two
 * match. If parsing fails, the exception is thrown before either call, so neither view changes.
 */
package com.norrobex.webView;

import android.graphics.Color;

import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class SetTitleViewColorRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;
	private final String color;

	SetTitleViewColorRunnable(x5JavaScriptInterface jsInterface, String color) {
		this.jsInterface = jsInterface;
		this.color = color;
	}

	@Override
	public void run() {
		try {
			int bgColor = Color.parseColor(color);
			jsInterface.activity.topView.setBackgroundColor(bgColor);
			jsInterface.activity.topViewLayout.setBackgroundColor(bgColor);
		} catch (Exception e) {
		}
	}
}
