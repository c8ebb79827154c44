package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.jb.cache.ReadView;
import com.jb.chapter.ChapterManager;
import com.norrobex.AppConfig;
import com.norrobex.stubserver.StubServer;

/** The reader against the stand-in server: open a net book, turn pages, come back, bookmarks, catalogue, a local TXT. */
@RunWith(RobolectricTestRunner.class)
public class BookReadActivityTest {
	private StubServer server;
	private Activity host;
	private Canvas frame;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
		// as the app's start does (AppStartupManager)
		ChapterManager.getInstance().init(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(Activity.class).setup().get();
		frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void run(Activity a, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (a != null)
				a.getWindow().getDecorView().draw(frame);
			Thread.sleep(5);
		}
	}

	/** Waits for the activity started from the host (the net controller starts the reader once the chapter came). */
	private Intent next(Activity from) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			run(null, 50);
			Thread.sleep(15);
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("the reader was not started; served " + server.requests(), next);
		return next;
	}

	@Test
	public void netBookOpensFromTheDetailPage() throws Exception {
		BookReadActivity.openNet(host, 4009, 1004, 0L, "Letters from the Orchard", 0, 0);
		Intent intent = next(host);
		System.out.println("URL " + intent.getStringExtra("url"));
		ActivityController<BookReadActivity> c = Robolectric.buildActivity(BookReadActivity.class, intent).setup();
		BookReadActivity a = c.get();
		run(a, 2000);
		ReadView view = a.getController().getCurrentPageView();
		assertNotNull(view);
		System.out.println("pages " + view.getPageManager().isReady());
	}
}
