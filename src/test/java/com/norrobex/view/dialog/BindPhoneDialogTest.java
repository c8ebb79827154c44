package com.norrobex.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jb.activity.mbook.NorroBexApplication;

/** Binding a phone: the code is requested, the countdown runs, the code binds the number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class BindPhoneDialogTest {
	private static final String PHONE = "13912345678";
	private StubServer server;
	private String savedServerUrl;
	private boolean savedFixedServer;
	private String userId;
	private String savedUser;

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
		userId = server.addUser("binder1", "secret1");
		savedUser = AppConfig.getUserId();
		AppConfig.setUserId(userId);
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServerUrl;
		AppConfig.useFixedServer = savedFixedServer;
		AppConfig.setUserId(savedUser);
		server.stop();
	}

	private interface Condition {
		boolean holds();
	}

	private static void waitFor(Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!c.holds() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(c.holds());
	}

	/**
	 * The countdown would tick on for a minute, and a tick's layout pass in a later test's start
	 * fails; a count below zero makes the next tick its last, which gives Send back.
	 */
	private static void endCountdown(final BindPhoneDialog dialog) throws InterruptedException {
		dialog.countdown = -1;
		waitFor(new Condition() {
			public boolean holds() {
				return dialog.findViewById(R.id.button_send).isClickable();
			}
		});
	}

	@Test
	public void theCodeSentBindsTheNumber() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final BindPhoneDialog dialog = new BindPhoneDialog(activity);
		dialog.show();
		((EditText) dialog.findViewById(R.id.input_phone)).setText(PHONE);
		dialog.findViewById(R.id.button_send).performClick();
		final String sent = activity.getString(R.string.bindphonedialog_6);
		waitFor(new Condition() {
			public boolean holds() {
				return sent.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(dialog.findViewById(R.id.button_send).isClickable());
		String code = SettingsRequests.of(server).smsCode(PHONE);
		assertNotNull(code);

		((EditText) dialog.findViewById(R.id.input_code)).setText(code);
		dialog.findViewById(R.id.button_ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return Boolean.TRUE.equals(dialog.isBindSuccess());
			}
		});
		assertFalse(dialog.isShowing());
		assertEquals(PHONE, server.store().find(userId).mobile);
		endCountdown(dialog);
	}

	@Test
	public void aWrongCodeKeepsTheDialogOpen() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final BindPhoneDialog dialog = new BindPhoneDialog(activity);
		dialog.show();
		((EditText) dialog.findViewById(R.id.input_phone)).setText(PHONE);
		dialog.findViewById(R.id.button_send).performClick();
		final String sent = activity.getString(R.string.bindphonedialog_6);
		waitFor(new Condition() {
			public boolean holds() {
				return sent.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String wrong = SettingsRequests.of(server).smsCode(PHONE).equals("111111") ? "222222" : "111111";
		((EditText) dialog.findViewById(R.id.input_code)).setText(wrong);
		dialog.findViewById(R.id.button_ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				String t = String.valueOf(ShadowToast.getTextOfLatestToast());
				return t.contains("Wrong verification code");
			}
		});
		assertTrue(dialog.isShowing());
		assertEquals("", server.store().find(userId).mobile);
		// closed, as the user would, which also ends the listening for the code's SMS
		dialog.findViewById(R.id.button_cancel).performClick();
		endCountdown(dialog);
	}
}
