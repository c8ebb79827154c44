package com.norrobex.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login screen against the stand-in passport. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(app);
		AppConfig.setUserId("");
		AppConfig.sessionId = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Lets the main looper run while the request threads work, until done says so or 5 s pass. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
		final String id = server.addUser("reader01", "secret1");
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		EditText user = (EditText) activity.findViewById(R.id.userid_edit);
		EditText password = (EditText) activity.findViewById(R.id.pwd_edit);

		user.setText("reader01");
		password.setText("secret9");
		activity.findViewById(R.id.ok).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppConfig.getUserId());

		password.setText("secret1");
		activity.findViewById(R.id.ok).performClick();
		waitFor(() -> id.equals(AppConfig.getUserId()));
		assertEquals(id, AppConfig.getUserId());
		assertEquals(server.store().find(id).sid, AppConfig.sessionId);
		assertEquals("reader01", AppConfig.account);
	}
}
