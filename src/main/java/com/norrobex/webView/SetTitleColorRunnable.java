/*
 * Parses a color string such as "#FF0000" with Color.parseColor and applies it to the top bar's
 * centre title. If the string can't be parsed, the exception is ignored and the color stays as it
 * was.
 */
package com.norrobex.webView;

import android.graphics.Color;

import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class SetTitleColorRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;
	private final String color;

	SetTitleColorRunnable(x5JavaScriptInterface jsInterface, String color) {
		this.jsInterface = jsInterface;
		this.color = color;
	}

	@Override
	public void run() {
		try {
			int titleColor = Color.parseColor(color);
			jsInterface.activity.topView.getCenterTitle().setTextColor(
					titleColor);
		} catch (Exception e) {
		}
	}
}
