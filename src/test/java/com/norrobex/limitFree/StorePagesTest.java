package com.norrobex.limitFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.annunciation.BookAnnunciationActivity;
import com.norrobex.monthly.MonthlyListActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;

import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.business.selecter.dialog.SelectionDialog;
import jb.activity.mbook.business.selecter.result.SelectionerResultActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The limit-free, monthly and notices pages and the filter, opened as the store opens them. */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {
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

	/** Waits until the first list on the screen has rows (besides headers and footers). */
	private ListView filledList(Activity a) throws InterruptedException {
		ListView list = null;
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			list = firstList(a.getWindow().getDecorView());
			if (list != null && list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				return list;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no rows on " + a.getClass().getSimpleName() + ": " + list + " " + (list == null ? null : list.getAdapter() + "/" + list.getAdapter().getCount()) + " " + server.requests());
	}

	private static ListView firstList(View v) {
		if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The screen the store's openRecInfo starts for a record of the given type. */
	private static Activity openFromStore(Activity store, JSONObject rec) throws Exception {
		RecomViewFactory.getInstance().openRecInfo(store, new RecInfo(rec));
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertNotNull(intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void limitFreeMonthlyAndNoticesFill() throws Exception {
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		Activity limitFree = openFromStore(store, new JSONObject().put("rtype", 4).put("detail", "Free this week"));
		assertEquals(LimitFreeActivity.class, limitFree.getClass());
		filledList(limitFree);
		Activity notices = openFromStore(store, new JSONObject().put("rtype", 16).put("id", 1).put("name", "New books"));
		assertEquals(BookAnnunciationActivity.class, notices.getClass());
		filledList(notices);
		filledList(Robolectric.buildActivity(MonthlyListActivity.class).setup().get());
		assertTrue(server.requests().containsAll(java.util.Arrays.asList("funid=4485", "funid=4032", "funid=4481")));
	}

	@Test
	public void theFilterShowsItsResults() throws Exception {
		Activity store = Robolectric.buildActivity(LimitFreeActivity.class).setup().get();
		// the first opening fetches the server's labels (4626) for the next one
		RecomViewFactory.getInstance().openRecInfo(store, new RecInfo(new JSONObject().put("rtype", 18)));
		for (int i = 0; i < 250 && LocalSettingStore.getInstance().getString("selection_dialog_data", "").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		RecomViewFactory.getInstance().openRecInfo(store, new RecInfo(new JSONObject().put("rtype", 18)));
		shadowOf(Looper.getMainLooper()).idle();
		SelectionDialog dialog = (SelectionDialog) ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.category_min_lab)).getChildAt(2).performClick();
		dialog.findViewById(R.id.button_ok).performClick();
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertEquals(SelectionerResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("l", 0));
		assertEquals("2", intent.getStringExtra("m"));
		filledList(Robolectric.buildActivity(SelectionerResultActivity.class, intent).setup().get());
		assertTrue(server.requests().contains("funid=4627"));
	}
}
