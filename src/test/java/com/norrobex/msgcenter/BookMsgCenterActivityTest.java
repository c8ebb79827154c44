package com.norrobex.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.account.UserInfoManager;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.stubserver.Json;
import com.norrobex.stubserver.Store;
import com.norrobex.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jb.activity.mbook.NorroBexApplication;

/** The message centre: my comments, replies to them, and the notices (loaded once). */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class BookMsgCenterActivityTest {
	private StubServer server;
	private String savedServerUrl;
	private boolean savedFixedServer;
	private String userId;
	private String savedUser;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		savedServerUrl = AppConfig.serverUrl;
		savedFixedServer = AppConfig.useFixedServer;
		AppConfig.loadServerSetting(app);
		userId = server.addUser("msgreader", "secret1");
		String other = server.addUser("msgwriter", "secret2");
		Store store = server.store();
		store.addMessage(store.find(userId), "A new book is out", "");
		int bookId = server.catalogue().books().get(0).integer("id", 0);
		List<Json.Obj> comments = store.comments(bookId);
		comments.add(Json.obj().with("key", 9001L).with("bookid", bookId).with("parentKey", 0L).with("userId", userId)
				.with("userName", "msgreader").with("content", "Great first chapter").with("pubTime", "2026-01-01 10:00:00")
				.with("level", "Lv1"));
		comments.add(Json.obj().with("key", 9002L).with("bookid", bookId).with("parentKey", 9001L).with("userId", other)
				.with("userName", "msgwriter").with("content", "Agreed").with("pubTime", "2026-01-01 11:00:00")
				.with("level", "Lv2"));
		savedUser = AppConfig.getUserId();
		AppConfig.setUserId(userId);
		UserInfoManager.getInstance().setInfo(new UserInfo(new JSONObject().put("gg", userId).put("nickname", "msgreader")));
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServerUrl;
		AppConfig.useFixedServer = savedFixedServer;
		UserInfoManager.getInstance().setInfo(null);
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

	private static void findLists(View v, List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				findLists(g.getChildAt(i), out);
			}
		}
	}

	private int count(String request) {
		int n = 0;
		for (String r : server.requests()) {
			if (r.equals(request)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void commentsRepliesAndNotices() throws InterruptedException {
		final BookMsgCenterActivity activity = Robolectric.buildActivity(BookMsgCenterActivity.class).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return activity.publishList != null && activity.replyList != null;
			}
		});
		assertEquals(1, activity.publishList.size());
		assertEquals("Great first chapter", activity.publishList.get(0).getContent());
		assertEquals(1, activity.replyList.size());
		assertEquals("Agreed", activity.replyList.get(0).getContent());

		// the notices page is set up when its tab is reached, and only once
		activity.onScrollCompleted(2, 3);
		activity.onScrollCompleted(1, 3);
		activity.onScrollCompleted(2, 3);
		List<ListView> lists = new ArrayList<ListView>();
		findLists(activity.getWindow().getDecorView(), lists);
		ListView found = null;
		for (ListView l : lists) {
			ListAdapter a = l.getAdapter();
			if (a instanceof HeaderViewListAdapter) {
				a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			}
			if (a instanceof MsgListAdapter) {
				found = l;
			}
		}
		assertNotNull(found);
		final ListView notices = found;
		waitFor(new Condition() {
			public boolean holds() {
				ListAdapter a = notices.getAdapter();
				if (a instanceof HeaderViewListAdapter) {
					a = ((HeaderViewListAdapter) a).getWrappedAdapter();
				}
				return a.getCount() >= 1;
			}
		});
		assertEquals(1, count("funid=4457"));
	}
}
