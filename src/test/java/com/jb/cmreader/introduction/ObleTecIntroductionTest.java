package com.jb.cmreader.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jb.cmreader.ChapterClient;
import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jb.activity.mbook.NorroBexApplication;

/** A partner book's introduction: its content arrives from the content service, and it goes on the shelf as type 9. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class ObleTecIntroductionTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadServerSetting(app);
		ChapterClient.getInstance().init(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void introductionLoadsAndAddsToShelfAsPartnerBook() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObleTecBookIntroductionActivity.class);
		intent.putExtra("bookid", 1001);
		ObleTecBookIntroductionActivity activity = Robolectric.buildActivity(ObleTecBookIntroductionActivity.class, intent)
				.setup().get();
		// the content info comes back on the client's own thread, then is shown on the UI thread
		Field content = BookIntroductionView.class.getDeclaredField("contentInfo");
		content.setAccessible(true);
		for (int i = 0; i < 100 && content.get(activity.introPageView) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(content.get(activity.introPageView));
		View add = activity.introPageView.findViewById(R.id.CMBookAdd2bs_btn);
		add.performClick();
		BookRecord record = BookDao.getInstance().getBook(1001);
		assertNotNull(record);
		assertEquals(9, record.flag);
	}
}
