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
}
