package com.norrobex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.jb.login.QqLogin;
import com.norrobex.AppConfig;
import com.evrotia.sms.SmsCodeMonitor;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.AccountRequests;
import com.norrobex.stubserver.Store;
import com.norrobex.stubserver.StubServer;
import com.tencent.tauth.Tencent;

import jb.activity.mbook.NorroBexApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Signing in as a new user would, against the stand-in server: register, sign in with a wrong
 * then the right password, register by phone with the SMS code, reset the password by SMS, and
 * sign in with QQ and with Facebook. Each sign-in ends with the account's token (4479).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class AccountFlowTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadServerSetting(app);
		AppConfig.setUserId("");
		AppConfig.token = "";
		AppConfig.sessionId = "";
		AppConfig.userPhone = "";
	}

	@After
	public void tearDown() {
		Tencent.signInReply = null;
		Facebook.signInProfile = null;
		SmsCodeMonitor.getInstance().stopListening(RuntimeEnvironment.getApplication());
		server.stop();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private interface Condition {
		boolean met();
	}

	/** Lets the requests run and their results reach the main thread until the condition holds. */
	private void waitFor(String what, Condition c) throws InterruptedException {
		for (int i = 0; i < 400 && !c.met(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out waiting for " + what + " after " + server.requests() + " (user " + AppConfig.getUserId() + ", token \""
				+ AppConfig.token + "\", toast " + ShadowToast.getTextOfLatestToast() + ")", c.met());
	}

	/** Waits until the app holds a token for the account the server knows by that name or number. */
	private Store.User waitForSignIn(final String account) throws InterruptedException {
		waitFor("sign-in of " + account, new Condition() {
			public boolean met() {
				Store.User u = server.store().find(account);
				return u != null && AppConfig.getUserId().equals(u.id) && u.token.length() > 0
						&& u.token.equals(AppConfig.token);
			}
		});
		return server.store().find(account);
	}

	private static RegistrationView registrationView(Activity activity) {
		View v = activity.findViewById(R.id.input_name);
		while (!(v instanceof RegistrationView)) {
			v = (View) v.getParent();
		}
		return (RegistrationView) v;
	}

	@Test
	public void registerThenSignInWithWrongAndRightPassword() throws Exception {
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		activity.setContentViewType(UserLoginActivity.LoginViewType.REGISTRATION);
		RegistrationView reg = registrationView(activity);
		type(reg, R.id.input_name, "newreader1");
		type(reg, R.id.input_password_1, "secret11");
		type(reg, R.id.input_password_2, "secret11");
		String q = ((TextView) reg.findViewById(R.id.code)).getText().toString();
		int a = q.charAt(0) - '0';
		int b = q.charAt(2) - '0';
		type(reg, R.id.input_authentication_codes, String.valueOf(q.charAt(1) == '+' ? a + b : a - b));
		reg.findViewById(R.id.submit).performClick();
		Store.User u = waitForSignIn("newreader1");
		assertEquals("secret11", AppConfig.password);

		// The name is taken now: a second registration is refused with the server's text.
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		again.setContentViewType(UserLoginActivity.LoginViewType.REGISTRATION);
		reg = registrationView(again);
		type(reg, R.id.input_name, "newreader1");
		type(reg, R.id.input_password_1, "other111");
		type(reg, R.id.input_password_2, "other111");
		q = ((TextView) reg.findViewById(R.id.code)).getText().toString();
		a = q.charAt(0) - '0';
		b = q.charAt(2) - '0';
		type(reg, R.id.input_authentication_codes, String.valueOf(q.charAt(1) == '+' ? a + b : a - b));
		reg.findViewById(R.id.submit).performClick();
		waitFor("the refusal", new Condition() {
			public boolean met() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("taken");
			}
		});

		// Signed out (another user), then a wrong and the right password.
		AppConfig.setUserId("");
		AppConfig.token = "";
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		type(root, R.id.userid_edit, "newreader1");
		type(root, R.id.pwd_edit, "wrongpass");
		root.findViewById(R.id.ok).performClick();
		waitFor("the wrong-password toast", new Condition() {
			public boolean met() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Wrong");
			}
		});
		assertEquals("", AppConfig.token);
		type(root, R.id.pwd_edit, "secret11");
		root.findViewById(R.id.ok).performClick();
		assertEquals(u.id, waitForSignIn("newreader1").id);
	}

	@Test
	public void phoneRegistrationAndPasswordResetBySms() throws Exception {
		final String mobile = "13912340000";
		final PhoneRegisterActivity activity = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		type(root, R.id.phone_edit, mobile);
		root.findViewById(R.id.ok_button).performClick();
		waitFor("the code screen", new Condition() {
			public boolean met() {
				return activity.findViewById(R.id.phonecode_edit) != null;
			}
		});
		root = activity.getWindow().getDecorView();
		String code = AccountRequests.smsCode(server, mobile);
		assertNotNull(code);
		type(root, R.id.phonecode_edit, code.equals("000000") ? "111111" : "000000");
		type(root, R.id.pwdcode_edit, "phone123");
		root.findViewById(R.id.ok_button).performClick();
		waitFor("the wrong-code refusal", new Condition() {
			public boolean met() {
				return AccountRequests.smsCode(server, mobile) != null && server.store().find(mobile) == null
						&& server.requests().contains("/JsonApi/SMS_Check.aspx");
			}
		});
		assertEquals("", AppConfig.token);
		type(root, R.id.phonecode_edit, code);
		root.findViewById(R.id.ok_button).performClick();
		Store.User u = waitForSignIn(mobile);
		assertEquals("phone123", u.password);

		// Find password: the number, its code, and a new password sign the user in again.
		AppConfig.token = "";
		AppConfig.userPhone = mobile;
		FindPWActivity find = Robolectric.buildActivity(FindPWActivity.class).setup().get();
		root = find.getWindow().getDecorView();
		type(root, R.id.get_pw_phone, mobile);
		root.findViewById(R.id.get_code_button).performClick();
		final FindPWActivity f = find;
		waitFor("the code step", new Condition() {
			public boolean met() {
				return f.findViewById(R.id.new_pwd_edit) != null;
			}
		});
		root = find.getWindow().getDecorView();
		String resetCode = com.norrobex.stubserver.SettingsRequests.of(server).smsCode(mobile);
		type(root, R.id.phonecode_edit, resetCode);
		type(root, R.id.new_pwd_edit, "newpass99");
		type(root, R.id.new_repwd_edit, "newpass99");
		root.findViewById(R.id.ok_button).performClick();
		assertEquals(u.id, waitForSignIn(mobile).id);
		assertEquals("newpass99", u.password);

		// Both resend countdowns would tick on for a minute, and a tick's layout pass in a later
		// test's start fails; a count below zero makes the next tick their last.
		final PhoneRegisterView register = ReflectionHelpers.getField(activity, "codeView");
		final FindPwView reset = ReflectionHelpers.getField(find, "pwCodeView");
		register.countdown = -1;
		reset.countdown = -1;
		waitFor("the countdowns' end", new Condition() {
			public boolean met() {
				return ReflectionHelpers.getField(register, "timer") == null
						&& ReflectionHelpers.getField(reset, "timer") == null;
			}
		});
	}

	@Test
	public void qqAndFacebookSignIn() throws Exception {
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		QqLogin.getInstance().init(activity);
		Tencent.signInReply = new JSONObject("{\"openid\":\"QQOPENID0001\",\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\"}");
		activity.findViewById(R.id.qqlogin).performClick();
		Store.User qq = waitForSignIn("QQOPENID0001");
		assertFalse(qq.id.isEmpty());

		AppConfig.setUserId("");
		AppConfig.token = "";
		Facebook.signInProfile = new JSONObject("{\"id\":\"1000200030\",\"name\":\"Face Reader\"}");
		UserLoginActivity fb = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		fb.findViewById(R.id.facebook).performClick();
		Store.User face = waitForSignIn("facebook1000200030");
		assertFalse(face.id.equals(qq.id));
	}
}
