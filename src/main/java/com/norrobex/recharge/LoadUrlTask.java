/*
 * Starts a file download of url under the given title. It passes the inner activity field, not the
 * RechargeActivity itself, and the helper takes title before url.
 */
package com.norrobex.recharge;

import com.norrobex.webView.FileDownloadHelper;

class LoadUrlTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String url;
	private final String title;
	
	LoadUrlTask(RechargeActivity.NorroBexContact contact, String url, String title) {
		this.contact = contact;
		this.url = url;
		this.title = title;
	}
	
	@Override
	public void run() {
		FileDownloadHelper.startDownload(contact.activity.activity, title, url);
	}
}
