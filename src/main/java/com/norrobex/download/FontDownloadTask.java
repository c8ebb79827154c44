package com.norrobex.download;

import android.os.Environment;

import com.norrobex.protocol.data.BannerInfo;
import com.norrobex.util.SignUtil;

public class FontDownloadTask extends DownloadTask {

	private BannerInfo data = null;

	public FontDownloadTask(BannerInfo info, String url) {
		data = info;
		directory = Environment.getExternalStorageDirectory()
				+ "/NorroBex/Typeface/";
		fileName = SignUtil.getInstance().sign(url);
		this.url = url;
		this.key = url;
	}

	public BannerInfo getData() {
		return data;
	}

	/**
	 * The typeface key of the finished file for TypefaceManager.findTypeface: "<id>-1" for the
	 * text font (url), "<id>-2" for the second one (reurl).
	 */
	public String notifyComplete() {
		if (data == null) {
			return null;
		}
		int style = url != null && url.equals(data.url) ? 1 : 2;
		return data.id + "-" + style;
	}
}
