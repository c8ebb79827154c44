package com.norrobex.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrobex.AppConfig;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import jb.activity.mbook.NorroBexApplication;

/** The first start: splash, the first-run guide, then the main screen; a second start skips the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstStartShowsGuideOnceThenReachesMainScreen() throws Exception {
		StubServer server = new StubServer(0);
		server.start();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
					.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
			AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
			assertTrue(RuntimeEnvironment.getApplication() instanceof NorroBexApplication);

			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			View skip = null;
			for (int i = 0; i < 100 && (skip == null || !skip.isShown()); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				skip = start.findViewById(R.id.vpi_btn_skip);
			}
			// the guide waits for the user
			assertTrue(skip.isShown());
			assertNull(shadowOf(start).getNextStartedActivity());
			assertTrue(server.requests().contains("funid=4491"));

			skip.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(start).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(BookFragmentActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(start.isFinishing());

			// started again from the launcher in the same process: no guide, straight to the main screen
			StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
			next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				skip = again.findViewById(R.id.vpi_btn_skip);
				assertTrue(skip == null || !skip.isShown());
				next = shadowOf(again).getNextStartedActivity();
			}
			assertEquals(BookFragmentActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
