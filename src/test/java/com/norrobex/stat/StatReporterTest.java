package com.norrobex.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrobex.AppConfig;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.fragment.BookFragmentActivityTest;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Usage reports against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {
	private static final String ACTIVE = "/book60/total/useractive.jsp";
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
		StatReporter.isReadFalse = false;
	}

	@After
	public void tearDown() throws Exception {
		BookFragmentActivityTest.settleRequests();
		server.stop();
	}

	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	@Test
	public void theActiveReportIsSentUntilTheServerAcceptsIt() throws Exception {
		ActivityController<BookFragmentActivity> main = Robolectric.buildActivity(BookFragmentActivity.class).setup();
		main.pause();
		for (int i = 0; i < 100 && !StatReporter.isReadFalse; i++) {
			run(100);
		}
		assertTrue(StatReporter.isReadFalse);
		// accepted: the next pauses send no second report
		main.resume().pause().resume().pause();
		run(500);
		assertEquals(1, Collections.frequency(server.requests(), ACTIVE));
	}
}
