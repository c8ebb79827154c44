package com.jb.cmreader.recharge;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jb.cmreader.PaymentUtils;
import com.obletec.sdk.ObleTec;

/**
 * The partner's order page for one chapter, in a WebView: the order data is posted to the order
 * page, which ends by loading the redirect URI with the outcome (result=ok when bought). The
 * callback hears once: bought or not; closing the dialog first counts as not bought.
 */
public class ChapterPurchaseDialog extends Dialog {

	public interface PurchaseCallback {
		void onPurchase(boolean success, String chapterId, Object tag);
	}

	private final String contentId;
	private final String contentName;
	private final String chapterId;
	private final String chapterName;
	private final String chargeMode;
	private final Object tag;
	private PurchaseCallback callback;
	private boolean reported;

	private WebView webView;
	View progressView;

	public ChapterPurchaseDialog(Context context, Bundle bundle, Object tag) {
		super(context);
		this.contentId = bundle.getString("contentId");
		this.contentName = bundle.getString("contentName");
		this.chapterId = bundle.getString("chapterId");
		this.chapterName = bundle.getString("chapterName");
		this.chargeMode = bundle.getString("chargeMode", "");
		this.tag = tag;
	}

	public void setPurchaseCallback(PurchaseCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context ctx = getContext();

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(ctx);
		close.setText(android.R.string.cancel);
		close.setOnClickListener(new DismissClickListener(this));
		root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout frame = new FrameLayout(ctx);
		webView = new WebView(ctx);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LinkWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressView = new ProgressBar(ctx);
		frame.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		String postData = PaymentUtils.buildOrderParams(contentId, chapterId, chargeMode, contentName, chapterName);
		if (postData == null) {
			// no signed-in user: nothing can be ordered
			report(false);
			dismiss();
			return;
		}
		webView.postUrl(ObleTec.getInstance().getOrderUrl(), postData.getBytes());
	}

	/**
	 * Takes the order page's return to the redirect URI: reports the outcome and closes.
	 * 
	 * @return true when the URL was the return, false for any other page
	 */
	public boolean handleUrl(String url) {
		String redirect = ObleTec.getInstance().getRedirectUri();
		if (url == null || redirect == null || !url.startsWith(redirect)) {
			return false;
		}
		String result = Uri.parse(url).getQueryParameter("result");
		report("ok".equals(result));
		dismiss();
		return true;
	}

	private void report(boolean success) {
		if (reported) {
			return;
		}
		reported = true;
		if (callback != null) {
			callback.onPurchase(success, success ? chapterId : "", tag);
		}
	}

	@Override
	public void dismiss() {
		report(false);
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.dismiss();
	}
}
