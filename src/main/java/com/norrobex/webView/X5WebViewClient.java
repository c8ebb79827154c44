package com.norrobex.webView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Page loading of the in-app browser: web pages stay in the view, other schemes (tel:, sms:,
 * mailto:, market:, ...) go to the app that handles them; the progress bar runs while a page loads.
 */
class X5WebViewClient extends WebViewClient {
	final X5WebViewActivity activity;

	X5WebViewClient(X5WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
				|| lower.startsWith("javascript:") || lower.startsWith("about:")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortToast(activity, R.string.exception);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.progressBar.setProgress(0);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
		String title = view.getTitle();
		if (title != null && title.length() > 0 && !url.equals(title)) {
			activity.topView.setCenterTitle(title);
		}
	}
}
