package jb.activity.mbook.business.setting.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.widget.supergridview.HeaderFooterGridView;

/** Skins: the list from the server, download, check and apply one, then back to the built-in skin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class SkinSettingActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StubServer server;
	private String savedServerUrl;
	private boolean savedFixedServer;
	private Context app;
	private String savedSkinPath;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		savedServerUrl = AppConfig.serverUrl;
		savedFixedServer = AppConfig.useFixedServer;
		AppConfig.loadServerSetting(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		savedSkinPath = AppConfig.SKIN_PATH;
		AppConfig.SKIN_PATH = tmp.newFolder("skin").getPath() + "/";
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServerUrl;
		AppConfig.useFixedServer = savedFixedServer;
		AppConfig.SKIN_PATH = savedSkinPath;
		server.stop();
	}

	private interface Condition {
		boolean holds();
	}

	private static void waitFor(Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(c.holds());
	}

	@Test
	public void downloadApplyThenBackToBuiltIn() throws Exception {
		final SkinSettingActivity activity = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return activity.skins.size() == 2;
			}
		});
		final SkinInfo ocean = activity.skins.get(0);
		assertEquals("ocean.zip", ocean.getFileName());

		HeaderFooterGridView grid = (HeaderFooterGridView) activity.findViewById(R.id.setting_gv_skins);
		// grid positions count the built-in skin's header row
		activity.onItemClick(grid, null, grid.getHeaderViewCount(), 0);
		waitFor(new Condition() {
			public boolean holds() {
				return NorroBexApplication.getSkinType() == 1 && NorroBexApplication.getSkinID() == ocean.getId();
			}
		});
		File skinDir = new File(app.getFilesDir(), "Skin/ocean");
		assertTrue(new File(AppConfig.SKIN_PATH, "ocean.zip").isFile());
		assertTrue(new File(skinDir, "info.txt").isFile());
		assertTrue(new File(skinDir, "bg_toolbar.png").isFile());
		assertEquals("ocean", AccountSettings.getSkinDirName(app));
		assertEquals("Ocean", SkinResources.getSkinName(activity));

		activity.applySkin(0, 0, "");
		waitFor(new Condition() {
			public boolean holds() {
				return NorroBexApplication.getSkinType() == 0 && NorroBexApplication.getSkinID() == 0;
			}
		});
		assertFalse(skinDir.exists());
		// the zip stays, so the skin can be applied again without a download
		assertTrue(new File(AppConfig.SKIN_PATH, "ocean.zip").isFile());
	}
}
