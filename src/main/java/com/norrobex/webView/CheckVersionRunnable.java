/*
 * Runs an update check for the page bridge: a flag of exactly 1 passes true to VersionUpdater, and
 * any other value passes false.
 */
package com.norrobex.webView;

import com.norrobex.task.VersionUpdater;
import com.norrobex.webView.X5WebViewActivity.x5JavaScriptInterface;

class CheckVersionRunnable implements Runnable {
	final x5JavaScriptInterface jsInterface;
	private final int versionFlag;

	CheckVersionRunnable(x5JavaScriptInterface jsInterface, int versionFlag) {
		this.jsInterface = jsInterface;
		this.versionFlag = versionFlag;
	}

	@Override
	public void run() {
		new VersionUpdater(jsInterface.activity, versionFlag == 1)
				.checkUpdate();
	}

}
