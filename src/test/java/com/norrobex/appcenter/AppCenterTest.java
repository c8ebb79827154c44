package com.norrobex.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.cache.SessionManager;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AppInfo;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app center lists the server's apps, both as the app list (4106) and as the free-coins list (4495);
 * installing one that carries grains earns them.
 */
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

	private ListView appList(int funid) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCenterActivity.class)
				.putExtra(AppCenterActivity.APP_CENTER_FUNID, funid);
		AppCenterActivity a = Robolectric.buildActivity(AppCenterActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		for (int i = 0; i < 400 && list.getAdapter().getCount() <= list.getFooterViewsCount(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertEquals(3 + list.getFooterViewsCount(), list.getAdapter().getCount());
		return list;
	}

	private String firstApp(int funid) throws InterruptedException {
		ListView list = appList(funid);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void bothListsShowTheApps() throws Exception {
		assertEquals("Pocket Dictionary", firstApp(4106));
		assertEquals("Pocket Dictionary", firstApp(4495));
		assertTrue(server.requests().containsAll(java.util.Arrays.asList("funid=4106", "funid=4495")));
	}

	@Test
	public void installingAnAppWithGrainsPaysItsReward() throws Exception {
		// signed in as the app signs in when it starts: with this device's account
		SessionManager.login(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 200 && server.store().findById(AppConfig.getUserId()) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		String account = AppConfig.getUserId();
		ListView list = appList(4106);
		View download = null;
		AppInfo app = null;
		for (int i = 0; app == null; i++) {
			download = list.getAdapter().getView(i, null, list).findViewById(R.id.linearDown);
			AppInfo a = ((AppCenterAdapter.ViewHolder) download.getTag()).item;
			app = a.getGrains() > 0 ? a : null;
		}
		download.performClick();
		// the system's word that the package is now installed
		new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
		for (int i = 0; i < 200 && server.getCoins(account) == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertEquals(app.getGrains(), server.getCoins(account));
	}

	@Test
	public void aLargeHalfDownloadedAppShowsFiftyPercent() throws Exception {
		// the user sees "50%" beside an app whose 60 MB installer is half downloaded
		ListView list = appList(4106);
		String href = ((AppCenterAdapter.ViewHolder) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.linearDown).getTag()).item.getHref();
		DownloadManager.getInstance().removeTask(href);
		DownloadManager.getInstance().addTask(href,
				new SoftDownloadTask(RuntimeEnvironment.getApplication(),
						new Handler(Looper.getMainLooper()), href, "Pocket Dictionary") {
					{ setControl(CONTROL_PAUSE); downloadedSize = 30_000_000L; totalSize = 60_000_000L; }
				});
		try {
			TextView size = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.appsize);
			assertEquals("50%", size.getText().toString());
		} finally {
			DownloadManager.getInstance().removeTask(href);
		}
	}
}
