/*
 * Hands a URL and title to FileDownloadHelper.startDownload with the activity of the contact's
 * dialog. The helper takes the title before the URL, the reverse of this constructor's order.
 */
package com.norrobex.view.dialog;

import com.norrobex.webView.FileDownloadHelper;

class OpenWebPageTask implements Runnable {
	final RechargeDialog.NorroBexContact contact;
	private final String url;
	private final String title;

	OpenWebPageTask(RechargeDialog.NorroBexContact contact, String url, String title) {
		this.contact = contact;
		this.url = url;
		this.title = title;
	}

	@Override
	public void run() {
		FileDownloadHelper.startDownload(
				this.contact.dialog.activity, this.title, this.url);
	}
}
