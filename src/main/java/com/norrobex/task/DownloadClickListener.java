/*
 * Download-button handler. It decodes the stored URL with the "outx" parameter through UrlParams
 * and opens it. The dialog itself stays open.
 */
package com.norrobex.task;

import android.content.Context;
import android.view.View;

import com.norrobex.util.UrlParams;

class DownloadClickListener implements View.OnClickListener {
	final VersionTipDialog dialog;
	DownloadClickListener(VersionTipDialog dialog, String url, Context context) {
		this.dialog = dialog;
		this.url = url;
		this.context = context;
	}
	private final String url;
	private final Context context;
	public void onClick(View v) {
		String url = UrlParams.getDecodedString(this.url, "outx");
		UrlParams.openUrl(context,url);
	}
}
