package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.fragment.BookFragmentActivityTest;
import com.norrobex.fullscreenad.FullscreenAdDialog;
import com.norrobex.fullscreenad.FullscreenAdManager;
import com.norrobex.limitFree.LimitFreeActivity;
import com.norrobex.stubserver.StubServer;
import com.norrobex.util.ImageLoader;
import com.norrobex.webView.X5WebViewActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import jb.activity.mbook.business.adview.AdviewConfig;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The banner on the detail page, the fullscreen ad and the ads' frequency limits, from the ad host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl())
				.putString(AdviewLoader.AD_URL_KEY, server.getBaseUrl() + "/adhost").commit();
		AppConfig.loadManifestInfo(app);
	}

	@After
	public void tearDown() throws Exception {
		BookFragmentActivityTest.settleRequests();
		server.stop();
	}

	private static void waitFor(BookIntroductionActivityTest.Condition c) throws InterruptedException {
		BookIntroductionActivityTest.waitFor(c);
	}

	private boolean served(String prefix) {
		for (String r : server.requests()) {
			if (r.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theDetailPageShowsABannerThatOpensItsLandingPage() throws Exception {
		final BookIntroductionActivity a = Robolectric.buildActivity(BookIntroductionActivity.class,
				BookIntroductionActivityTest.storeIntent(1001, 0)).setup().get();
		final View banner = a.contentView.infoView.adBannerViews.get(0);
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return banner.hasOnClickListeners();
			}
		});
		assertTrue(served("/adhost/b/ads"));
		banner.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith(server.getBaseUrl() + "/adhost/landing/"));
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return served("/adhost/track/");
			}
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFullscreenAdShowsOncePerWindow() throws Exception {
		// a fresh manager, as in a new process (an earlier test's one has loaded its own server's ad)
		Field instance = FullscreenAdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		final BaseActivity shelf = Robolectric.buildActivity(LimitFreeActivity.class).setup().get();
		final FullscreenAdManager ads = FullscreenAdManager.getInstance();
		// the campaign has dates: the app's clock reads the real date
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the ad image is kept on the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ads.requestAd();
		// the first try only fetches the image; a later one shows the ad, reading the image back from disk
		boolean shown = false;
		for (int i = 0; i < 20 && !shown; i++) {
			ImageLoader.getInstance().memoryCache.evictAll();
			shown = ads.tryShow(shelf, 1);
			for (int j = 0; j < 25 && !shown; j++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		}
		assertTrue(shown);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FullscreenAdDialog);
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// slots 1 and 2 share one 24-hour window; the reader's slot 3 waits 10 minutes first
		assertFalse(ads.tryShow(shelf, 2));
		assertFalse(ads.tryShow(shelf, 3));
	}

	@Test
	public void interstitialsComeEveryNthPageUpToTheDailyCap() throws Exception {
		Activity reader = Robolectric.buildActivity(LimitFreeActivity.class).setup().get();
		final HashMap<?, ?>[] switches = new HashMap<?, ?>[1];
		// made (and its class loaded) before the request starts: the reply may come right after
		AdviewConfig.ConfigCallback callback = new AdviewConfig.ConfigCallback() {
			public void callBack(HashMap<String, Boolean> s, boolean free) {
				switches[0] = s;
			}
		};
		AdviewConfig config;
		// the stand-in looks its routes up under its own lock, so the reply waits until the
		// callback is in place, as the reader sets it (a busy machine could answer in between)
		synchronized (server) {
			config = new AdviewConfig(reader, "1001", "POS_READING");
			config.setCallback(callback);
		}
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return switches[0] != null;
			}
		});
		// the stand-in's config: every 30th page, at most 5 a day
		assertNull(config.createInterstitialAd("1001", 31, null));
		for (int i = 0; i < 5; i++) {
			assertNotNull(config.createInterstitialAd("1001", 30 * i, null));
		}
		assertNull(config.createInterstitialAd("1001", 0, null));
	}
}
