package com.norrobex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stubserver.SettingsRequests;
import com.norrobex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jb.activity.mbook.NorroBexApplication;

/** The settings hub: the version check against the stand-in server, and the push switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class HelpActivityTest {
	private StubServer server;
	private String savedServerUrl;
	private boolean savedFixedServer;
	private HelpActivity activity;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		savedServerUrl = AppConfig.serverUrl;
		savedFixedServer = AppConfig.useFixedServer;
		AppConfig.loadServerSetting(app);
		activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServerUrl;
		AppConfig.useFixedServer = savedFixedServer;
		server.stop();
	}

	private static Dialog waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void versionCheckOffersTheServersUpdate() throws InterruptedException {
		activity.findViewById(R.id.help_version_updata).performClick();
		Dialog d = waitForDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		assertTrue(server.requests().contains("funid=11"));

		// "update now" hands the package's address to the main screen, which downloads it
		d.findViewById(R.id.button_ok).performClick();
		ShadowLooper.idleMainLooper();
		Intent update = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("action_slidemeu_update_app".equals(i.getAction())) {
				update = i;
			}
		}
		assertNotNull(update);
		assertEquals(server.getBaseUrl() + "/update/norrobex-1000.apk", update.getStringExtra("update_url"));
	}

	@Test
	public void upToDateIsSaidInAToast() throws InterruptedException {
		SettingsRequests.of(server).setLatestVersion(0, "");
		activity.findViewById(R.id.help_version_updata).performClick();
		long end = System.currentTimeMillis() + 10000;
		String expected = "You are using the latest version.";
		while (!expected.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void numberedUpdateLinesShowWithoutTheirNumbers() throws InterruptedException {
		// the update tip lists "10.Faster store" and a bare "1.": the prompt shows "Faster store" and does not crash
		SettingsRequests.of(server).setLatestVersion(1000, "2\n10.Faster store\n1.\nIt");
		activity.findViewById(R.id.help_version_updata).performClick();
		Dialog d = waitForDialog();
		assertNotNull(d);
		ViewGroup rows = (ViewGroup) ((View) d.findViewById(R.id.check).getParent()).findViewById(R.id.content);
		assertEquals("Faster store", ((TextView) rows.getChildAt(1).findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void pushSwitchFlipsTheStoredSetting() {
		boolean before = LocalSettingStore.getInstance().isPushEnabled();
		activity.findViewById(R.id.setting_push_switch).performClick();
		assertEquals(!before, LocalSettingStore.getInstance().isPushEnabled());
		activity.findViewById(R.id.setting_push_switch).performClick();
		assertEquals(before, LocalSettingStore.getInstance().isPushEnabled());
	}
}
