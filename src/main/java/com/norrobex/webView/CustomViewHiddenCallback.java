/*
 * Custom-view callback for the X5 chrome client that holds the chrome client that made it; its
 * hide notification takes no action.
 */
package com.norrobex.webView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

class CustomViewHiddenCallback implements IX5WebChromeClient.CustomViewCallback {
	final WebViewChromeClient chromeClient;

	CustomViewHiddenCallback(WebViewChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public void onCustomViewHidden() {
	}
}
