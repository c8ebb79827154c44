package com.norrobex.view;

import static com.norrobex.readpage.ReaderTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stubserver.StubServer;
import com.norrobex.view.NavigationView;
import com.norrobex.view.TabBar;

import java.time.Duration;

import jb.activity.mbook.ViewFactory.RecomViewFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail page's tab strip over its pages (details, the chapter directory, comments). */
@RunWith(RobolectricTestRunner.class)
public class NavigationViewTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opened from the store on the comments page, the indicator sits under the Comments tab once laid out. */
	@Test
	public void openingOnTheCommentsPageMovesTheIndicatorUnderItsTab() throws Exception {
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		RecInfo rec = new RecInfo(new JSONObject().put("rtype", 1).put("id", 1001).put("bookname", "").put("number", 2));
		RecomViewFactory.getInstance().openRecInfo(store, rec);
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertNotNull(intent);
		BookIntroductionActivity a = Robolectric.buildActivity(BookIntroductionActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		NavigationView strip = find(a.getWindow().getDecorView(), NavigationView.class);
		TextView comments = (TextView) strip.findViewWithTag(2);
		assertEquals(a.getString(R.string.bookintroductionpageview_3), comments.getText().toString());
		TabBar bar = find(strip, TabBar.class);
		int indicatorX = -bar.getScrollX(), middle = (comments.getLeft() + comments.getRight()) / 2;
		assertTrue(indicatorX + " " + middle, comments.getWidth() > 0
				&& indicatorX <= middle && middle < indicatorX + bar.getImageView().getWidth());
	}
}
