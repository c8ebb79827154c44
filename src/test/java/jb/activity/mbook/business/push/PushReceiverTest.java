package jb.activity.mbook.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message starts the app with the link it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverTest {

	@Test
	public void aPayloadStartsTheAppWithItsLink() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent();
		push.putExtra("action", 10001);
		push.putExtra("payload", "local://book?rtype=1&id=7".getBytes());
		new PushReceiver().onReceive(app, push);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("jb.activity.mbook", started.getAction());
		assertEquals("local://book?rtype=1&id=7", started.getStringExtra("start_intent_href"));
	}

	@Test
	public void otherMessagesStartNothing() {
		Application app = RuntimeEnvironment.getApplication();
		new PushReceiver().onReceive(app, new Intent());
		Intent client = new Intent();
		client.putExtra("action", 10002);
		client.putExtra("clientid", "abc");
		new PushReceiver().onReceive(app, client);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
