package com.norrobex.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app center lists the server's apps, both as the app list (4106) and as the free-coins list (4495). */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String firstApp(int funid) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCenterActivity.class)
				.putExtra(AppCenterActivity.APP_CENTER_FUNID, funid);
		AppCenterActivity a = Robolectric.buildActivity(AppCenterActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		for (int i = 0; i < 400 && list.getAdapter().getCount() <= list.getFooterViewsCount(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertEquals(3 + list.getFooterViewsCount(), list.getAdapter().getCount());
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void bothListsShowTheApps() throws Exception {
		assertEquals("Pocket Dictionary", firstApp(4106));
		assertEquals("Pocket Dictionary", firstApp(4495));
		assertTrue(server.requests().containsAll(java.util.Arrays.asList("funid=4106", "funid=4495")));
	}
}
