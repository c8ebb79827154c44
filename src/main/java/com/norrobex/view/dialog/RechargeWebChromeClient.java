/*
 * Chrome client that shows managed dialog 69905 on the activity for every progress value below
 * 100, and closes it through the host once progress reaches 100.
 */
package com.norrobex.view.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RechargeWebChromeClient extends WebChromeClient {
	final RechargeDialog dialog;

	RechargeWebChromeClient(RechargeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			// The return keeps the final update from showing the dialog again right after closing
			// it.
			this.dialog.host.closeDialog(69905);
			return;
		}
		this.dialog.activity.showDialog(69905);
	}
}
