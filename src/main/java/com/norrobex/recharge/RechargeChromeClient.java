/*
 * Ties dialog 69905 to page progress: every progress report below 100 shows the dialog, and
 * reaching 100 closes it.
 */
package com.norrobex.recharge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RechargeChromeClient extends WebChromeClient {
	
	final RechargeActivity activity;
	
	RechargeChromeClient(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.closeDialog(69905);
		} else {
			activity.showDialog(69905);
		}
	}
	
}
