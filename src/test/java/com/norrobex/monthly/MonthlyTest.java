package com.norrobex.monthly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.MonthlyData;
import com.norrobex.stubserver.StubServer;
import com.norrobex.user.UserLoginActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying a monthly pack with coins on its detail page, opened from the pack list. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyTest {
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

	interface Condition {
		boolean holds();
	}

	private static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(c.holds());
	}

	private void signIn(String name) throws Exception {
		final String id = server.addUser(name, "secret1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userid_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return id.equals(AppConfig.getUserId());
			}
		});
	}

	private static boolean toasted(String start) {
		String t = ShadowToast.getTextOfLatestToast();
		return t != null && t.startsWith(start);
	}

	@Test
	public void aPackIsBoughtWithOwnCoins() throws Exception {
		signIn("monthly");
		MonthlyListActivity list = Robolectric.buildActivity(MonthlyListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(new Condition() {
			public boolean holds() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
			}
		});
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		final MonthlyDetailActivity detail = Robolectric.buildActivity(MonthlyDetailActivity.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return detail.headView.getBook() != null;
			}
		});
		detail.findViewById(R.id.ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return toasted("Not enough coins");
			}
		});

		server.addCoins("monthly", 50);
		detail.findViewById(R.id.ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return toasted("Bought: ");
			}
		});
		// the pending reply reloads the pack, which now runs
		waitFor(new Condition() {
			public boolean holds() {
				return !detail.findViewById(R.id.ok).isEnabled();
			}
		});
	}

	/** A pack handed on in a Parcel, as to its detail page, keeps its cover. */
	@Test
	public void aPackKeepsItsCoverInAParcel() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MonthlyData pack = new MonthlyData(new JSONObject().put("bundleid", 7).put("title", "Spring pack")
				.put("imgsrc", "http://127.0.0.1:1/cover.jpg").put("imagemid", "http://127.0.0.1:1/cover-mid.jpg"));
		Parcel parcel = Parcel.obtain();
		pack.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		MonthlyData back = MonthlyData.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(7, back.getBundleId());
		assertEquals(pack.getImagePath(app), back.getImagePath(app));
	}
}
