package com.norrobex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.sms.SmsCodeMonitor;
import com.norrobex.overseas.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The input rules of registration (name, password twice, the arithmetic check) and of the two
 * find-password steps, checked on the screens before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInputRulesTest {

	/** The code screens listen for SMS; the listener is shared by the whole app. */
	@After
	public void tearDown() {
		SmsCodeMonitor.getInstance().stopListening(RuntimeEnvironment.getApplication());
	}

	private static void type(android.view.View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void registrationNamePasswordAndCheckCode() {
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		activity.setContentViewType(UserLoginActivity.LoginViewType.REGISTRATION);
		RegistrationView view = findRegistration(activity);

		String[] goodNames = { "abc12", "reader", "A1b2C3d4E5f6G7h8" };
		String[] badNames = { "", "abcd", "12345678", "ab_12", "abc 12", "A1b2C3d4E5f6G7h8i" };
		for (String n : goodNames) {
			type(view, R.id.input_name, n);
			assertTrue(n, view.validateName());
		}
		for (String n : badNames) {
			type(view, R.id.input_name, n);
			assertFalse(n, view.validateName());
		}

		String[] goodPasswords = { "abc123", "ABCDEF", "a12345678901234567890123456789" };
		String[] badPasswords = { "", "abc12", "abc-123", "a123456789012345678901234567890" };
		for (String p : goodPasswords) {
			type(view, R.id.input_password_1, p);
			assertTrue(p, view.validatePassword());
		}
		for (String p : badPasswords) {
			type(view, R.id.input_password_1, p);
			assertFalse(p, view.validatePassword());
		}
		type(view, R.id.input_password_1, "abc123");
		type(view, R.id.input_password_2, "abc124");
		assertFalse(view.validatePasswordConfirm());
		type(view, R.id.input_password_2, "abc123");
		assertTrue(view.validatePasswordConfirm());

		// The check code is the answer to the question shown, "a+b=?" or "a-b=?".
		String q = ((TextView) view.findViewById(R.id.code)).getText().toString();
		int a = q.charAt(0) - '0';
		int b = q.charAt(2) - '0';
		int answer = q.charAt(1) == '+' ? a + b : a - b;
		type(view, R.id.input_authentication_codes, String.valueOf(answer + 1));
		assertFalse(view.validateCode());
		type(view, R.id.input_authentication_codes, String.valueOf(answer));
		assertTrue(view.validateCode());
	}

	private static RegistrationView findRegistration(UserLoginActivity activity) {
		android.view.View v = activity.findViewById(R.id.input_name);
		while (v != null && !(v instanceof RegistrationView)) {
			v = (android.view.View) v.getParent();
		}
		return (RegistrationView) v;
	}

	@Test
	public void findPasswordPhoneAndNewPassword() {
		FindPWActivity activity = Robolectric.buildActivity(FindPWActivity.class).setup().get();
		type(activity.getWindow().getDecorView(), R.id.get_pw_phone, "1380000");
		activity.findViewById(R.id.get_code_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.getpwview_1), ShadowToast.getTextOfLatestToast());

		activity.toPWCodeView("13800000000");
		android.view.View root = activity.getWindow().getDecorView();
		type(root, R.id.phonecode_edit, "");
		type(root, R.id.new_pwd_edit, "abc123");
		type(root, R.id.new_repwd_edit, "abc123");
		root.findViewById(R.id.ok_button).performClick();
		assertEquals(activity.getString(R.string.error_check_code_null), ShadowToast.getTextOfLatestToast());
		type(root, R.id.phonecode_edit, "123456");
		type(root, R.id.new_pwd_edit, "ab12");
		type(root, R.id.new_repwd_edit, "ab12");
		root.findViewById(R.id.ok_button).performClick();
		assertEquals(activity.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		type(root, R.id.new_pwd_edit, "abc123");
		type(root, R.id.new_repwd_edit, "abc124");
		root.findViewById(R.id.ok_button).performClick();
		assertEquals(activity.getString(R.string.change_pw_re_error), ShadowToast.getTextOfLatestToast());
	}
}
