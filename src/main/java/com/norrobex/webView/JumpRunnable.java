/*
 * Passes a page-supplied URL to ProtocolActionHandler with the bridge's activity, a null second
 * argument and 0. Any exception is printed and swallowed, so it does not propagate out of the
 * UI-thread runnable.
 */
package com.norrobex.webView;

import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class JumpRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;
	private final String url;

	JumpRunnable(x5JavaScriptInterface jsInterface, String url) {
		this.jsInterface = jsInterface;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			ProtocolActionHandler.handleUrl(jsInterface.activity, null, url, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
