/*
 * Closes the bridge's activity when run. If the activity is already finishing, nothing happens, so
 * a repeated close request does not call finish again.
 */
package com.norrobex.webView;

import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class FinishActivityRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;

	FinishActivityRunnable(x5JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		if (!jsInterface.activity.isFinishing()) {
			jsInterface.activity.finish();
		}
	}
}
