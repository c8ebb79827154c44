package jb.activity.mbook.business.setting.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.TextView;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.business.setting.feedback.FeedBackActivity;
import jb.activity.mbook.settings.AccountSettings;

/** Choosing a language: the app's locale, the stored choice and the mlocale requests carry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class LanguageSettingActivityTest {
	private StubServer server;
	private String savedServerUrl;
	private boolean savedFixedServer;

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
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServerUrl;
		AppConfig.useFixedServer = savedFixedServer;
		server.stop();
	}

	private void choose(int row) {
		LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.setting_language_lv_languagelist);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void traditionalThenSimplifiedThenFollowSystem() {
		choose(2);
		assertFalse(NorroBexApplication.isFollowingSystem());
		assertFalse(AccountSettings.isFollowSystem(RuntimeEnvironment.getApplication()));
		assertEquals("zh-TW", NorroBexApplication.getLanguage());

		choose(1);
		assertFalse(NorroBexApplication.isFollowingSystem());
		assertEquals("zh-CN", NorroBexApplication.getLanguage());
		assertEquals(Locale.SIMPLIFIED_CHINESE, AccountSettings.getLocale(RuntimeEnvironment.getApplication()));

		choose(2);
		assertEquals("zh-TW", NorroBexApplication.getLanguage());
		assertEquals(Locale.TRADITIONAL_CHINESE, AccountSettings.getLocale(RuntimeEnvironment.getApplication()));

		choose(0);
		assertTrue(NorroBexApplication.isFollowingSystem());
		assertTrue(AccountSettings.isFollowSystem(RuntimeEnvironment.getApplication()));
	}

	/** The text a screen opened now shows on its submit button. */
	private static String submitText() {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		return ((TextView) a.findViewById(R.id.submit)).getText().toString();
	}

	private static String inLocale(Locale locale, int id) {
		Context app = RuntimeEnvironment.getApplication();
		Configuration c = new Configuration(app.getResources().getConfiguration());
		c.setLocale(locale);
		return app.createConfigurationContext(c).getString(id);
	}

	@Test
	public void screensShowTheChosenLanguage() {
		choose(1);
		String simplified = submitText();
		assertEquals(inLocale(Locale.SIMPLIFIED_CHINESE, R.string.feedback_submit), simplified);
		choose(2);
		String traditional = submitText();
		assertEquals(inLocale(Locale.TRADITIONAL_CHINESE, R.string.feedback_submit), traditional);
		assertNotEquals(simplified, traditional);
	}
}
