package com.norrobex.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.SignInInfoResponse;
import com.norrobex.stubserver.Store;
import com.norrobex.stubserver.StubServer;

import jb.activity.mbook.NorroBexApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The daily sign-in: today's cell signs the user in once, and the history link opens the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class SignFlowTest {
	private StubServer server;
	private Store.User user;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadServerSetting(app);
		user = server.store().find(server.addUser("signer1", "secret1"));
		AppConfig.setUserId(user.id);
		AppConfig.sessionId = server.store().newSession(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static CalendarCellView todayCell(View v) {
		if (v instanceof CalendarCellView && ((CalendarCellView) v).getState() == SignInInfoResponse.STATE_TODAY) {
			return (CalendarCellView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CalendarCellView c = todayCell(((ViewGroup) v).getChildAt(i));
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private Store.User signedIn() {
		return server.store().findById(AppConfig.getUserId());
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void signInTodayAndOpenTheHistory() throws Exception {
		SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
		CalendarCellView today = null;
		for (int i = 0; i < 300 && today == null; i++) {
			idle(1);
			today = todayCell(activity.calendarView);
		}
		assertNotNull("no cell for today", today);
		// the page shows once its month has come
		assertTrue(today.isShown());
		today.performClick();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The signed-in account is whichever the app holds (the startup sign-in may pick the device's).
		for (int i = 0; i < 300 && !signedIn().signIns.contains(day); i++) {
			idle(1);
		}
		assertTrue(signedIn().signIns.contains(day));
		idle(20);
		assertEquals("1", activity.totalText.getText().toString());

		activity.findViewById(R.id.sign_history).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignHistoryActivity.class.getName(), next.getComponent().getClassName());
	}
}
