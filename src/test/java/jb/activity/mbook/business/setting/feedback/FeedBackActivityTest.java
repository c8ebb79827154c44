package jb.activity.mbook.business.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Feedback: what the screen refuses before sending, and a good one accepted by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class FeedBackActivityTest {
	private StubServer server;
	private String savedServerUrl;
	private boolean savedFixedServer;
	private FeedBackActivity activity;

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
		activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServerUrl;
		AppConfig.useFixedServer = savedFixedServer;
		server.stop();
	}

	private void submit(String text, String contact) {
		((EditText) activity.findViewById(R.id.opinion_content)).setText(text);
		((EditText) activity.findViewById(R.id.contact)).setText(contact);
		activity.findViewById(R.id.submit).performClick();
	}

	@Test
	public void emptyTextIsRefused() {
		submit("   ", "a@b.cc");
		assertEquals(activity.getString(R.string.feedback_error_tips_1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sixCharactersAreTooShort() {
		submit("abcdef", "a@b.cc");
		assertEquals(activity.getString(R.string.feedback_error_tips_5), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLongTextNeedsAPhoneOrMailContact() {
		submit("the reader closes on page two", "");
		assertEquals(activity.getString(R.string.feedback_error_tips_2), ShadowToast.getTextOfLatestToast());
		submit("the reader closes on page two", "not a contact");
		assertEquals(activity.getString(R.string.feedback_error_tips_2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGoodFeedbackIsSentAndAccepted() throws InterruptedException {
		submit("the reader closes on page two", "13800000000");
		long end = System.currentTimeMillis() + 10000;
		while (!activity.resubmitAllowed && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.resubmitAllowed);
		assertEquals(1, SettingsRequests.of(server).feedback().size());
		assertTrue(SettingsRequests.of(server).feedback().get(0).contains("mContent:the reader closes on page two"));
		assertTrue(SettingsRequests.of(server).feedback().get(0).contains("mContact:13800000000"));
		// the same text again is refused on the screen
		submit("the reader closes on page two", "13800000000");
		assertEquals(activity.getString(R.string.feedback_error_tips_4), ShadowToast.getTextOfLatestToast());
	}
}
