package jb.activity.mbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.stubserver.StubServer;

import jb.activity.mbook.business.setting.feedback.FeedBackActivity;
import jb.activity.mbook.settings.AccountSettings;

/**
 * The language requests of the settings (the application's receivers) and how open pages take them
 * (each page's receiver): a page in front restarts at once, one behind restarts when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageReceiversTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit().putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(app);
		// the host keeps one local broadcast manager for all tests: drop what earlier tests' applications
		// and pages registered, as a process would have only this application's
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
		Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		f.setAccessible(true);
		for (Object r : new ArrayList<Object>(((Map<?, ?>) f.get(lbm)).keySet()))
			if (!(r instanceof SkinLanguageReceiver && ((SkinLanguageReceiver) r).app == app))
				lbm.unregisterReceiver((BroadcastReceiver) r);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void send(Application app, String action) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void languageChoicesRestartOpenPages() {
		Application app = RuntimeEnvironment.getApplication();
		// the host's system language is not Chinese: following it means traditional Chinese
		assertEquals(Locale.TRADITIONAL_CHINESE, NorroBexApplication.currentLocale);
		ActivityController<FeedBackActivity> front = Robolectric.buildActivity(FeedBackActivity.class).setup();

		send(app, BaseActivity.ACTION_LANGUAGE_CHANGED_TOCN);
		assertFalse(AccountSettings.isFollowSystem(app));
		assertEquals(Locale.SIMPLIFIED_CHINESE, AccountSettings.getLocale(app));
		assertEquals("zh-CN", NorroBexApplication.getLanguage());
		assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
		assertTrue(front.get().isFinishing());
		assertEquals(FeedBackActivity.class.getName(),
				shadowOf(front.get()).getNextStartedActivity().getComponent().getClassName());

		// the system changes its language: the fixed choice is put back
		Configuration c = app.getResources().getConfiguration();
		c.locale = Locale.US;
		app.getResources().updateConfiguration(c, null);
		app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);

		// a page behind another restarts only when it comes back
		ActivityController<FeedBackActivity> behind = Robolectric.buildActivity(FeedBackActivity.class).setup();
		behind.pause().stop();
		send(app, BaseActivity.ACTION_LANGUAGE_CHANGED_TOTW);
		assertEquals("zh-TW", NorroBexApplication.getLanguage());
		assertFalse(behind.get().isFinishing());
		behind.restart();
		assertTrue(behind.get().isFinishing());

		// back to following the system
		send(app, BaseActivity.ACTION_LANGUAGE_CHANGED_TOFL);
		assertTrue(AccountSettings.isFollowSystem(app));
		assertEquals(Locale.TRADITIONAL_CHINESE, AccountSettings.getLocale(app));
	}
}
