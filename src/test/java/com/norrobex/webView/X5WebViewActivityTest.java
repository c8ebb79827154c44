package com.norrobex.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jb.activity.mbook.NorroBexApplication;

/** The in-app browser: loads the page it is given; other schemes go to the app that handles them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class X5WebViewActivityTest {

	private X5WebViewActivity open(String url) {
		Intent i = new Intent();
		i.putExtra(X5WebViewActivity.URL, url);
		return Robolectric.buildActivity(X5WebViewActivity.class, i).setup().get();
	}

	@Test
	public void loadsTheGivenPage() {
		X5WebViewActivity activity = open("http://127.0.0.1:1/about/page.html");
		WebView web = (WebView) activity.findViewById(R.id.x5webView);
		assertEquals("http://127.0.0.1:1/about/page.html",
				shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void webLinksStayOtherSchemesLeave() {
		X5WebViewActivity activity = open("http://127.0.0.1:1/about/page.html");
		WebView web = (WebView) activity.findViewById(R.id.x5webView);
		X5WebViewClient client = new X5WebViewClient(activity);
		assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1:1/next.html"));
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("tel:4000000000", started.getDataString());
	}

	/** The page's bridge: a number it gives opens the dialer, and its user-id callback runs on the UI thread. */
	@Test
	public void pageBridgeDialsAndAnswersOnTheUiThread() throws Exception {
		X5WebViewActivity activity = open("http://127.0.0.1:1/about/page.html");
		android.webkit.WebView web = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.x5webView)).getView();
		final X5WebViewActivity.x5JavaScriptInterface bridge =
				(X5WebViewActivity.x5JavaScriptInterface) shadowOf(web).getJavascriptInterface("x5JavaScriptInterface");
		bridge.call("4000000000");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:4000000000", started.getDataString());

		Thread bridgeThread = new Thread(bridge::getGGNum);
		bridgeThread.start();
		bridgeThread.join();
		assertEquals("http://127.0.0.1:1/about/page.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:getGGNumCallback(" + AppConfig.getUserId() + ")", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutAUrlTheScreenCloses() {
		X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class, new Intent()).setup().get();
		assertTrue(activity.isFinishing());
	}
}
