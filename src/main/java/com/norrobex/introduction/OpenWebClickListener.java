/*
 * On click, reports the given tracking URLs through AdviewLoader, then opens url in the X5 web
 * view activity, started from the owner's activity.
 */
package com.norrobex.introduction;

import android.content.Intent;
import android.view.View;

import com.norrobex.webView.X5WebViewActivity;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

/** 开广告的点击事件监听器 */
class OpenWebClickListener implements View.OnClickListener {
	final BookIntroView owner;
	/**
	 * Tracking URLs reported again on every click.
	 */
	private final String[] urls;
	private final String url;

	OpenWebClickListener(BookIntroView outerInstance, String[] urls, String url) {
		owner = outerInstance;
		this.urls = urls;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		AdviewLoader.prefetchUrls(urls);
		Intent intent = new Intent(owner.activity, X5WebViewActivity.class);
		intent.putExtra("url", url);
		owner.activity.startActivity(intent);
	}
}
