package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;

import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book detail page as the store opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookIntroductionActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl())
				.putString(AdviewLoader.AD_URL_KEY, server.getBaseUrl() + "/adhost").commit();
		AppConfig.loadManifestInfo(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(c.holds());
	}

	/** The intent the store's openRecInfo starts for a book record. */
	static Intent storeIntent(int bookId, int pageNum) throws Exception {
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		RecInfo rec = new RecInfo(new JSONObject().put("rtype", 1).put("id", bookId).put("bookname", "").put("number", pageNum)
				);
		RecomViewFactory.getInstance().openRecInfo(store, rec);
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void infoAndRecommendationsShow() throws Exception {
		final BookIntroductionActivity activity = Robolectric.buildActivity(BookIntroductionActivity.class,
				storeIntent(1001, 0)).setup().get();
		final BookIntroView info = activity.contentView.infoView;
		waitFor(new Condition() {
			public boolean holds() {
				return activity.contentView.dataLoaded && activity.contentView.commentsLoaded;
			}
		});
		assertTrue(((TextView) info.findViewById(R.id.bookauthor)).getText().toString().contains("Mira Holt"));
		assertTrue(server.requests().contains("funid=4031"));
		assertTrue(server.requests().contains("funid=4015"));
		assertTrue(info.recList.getChildCount() > 0);
	}
}
