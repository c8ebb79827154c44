package com.norrobex.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.account.UserInfoManager;
import com.norrobex.activity.BookServerPageActivity;
import com.norrobex.overseas.R;
import com.norrobex.popup.ImagePopup;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response2.MessageListResponse;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stubserver.Json;
import com.norrobex.stubserver.Store;
import com.norrobex.stubserver.StubServer;
import com.norrobex.view.ServerPageView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jb.activity.mbook.NorroBexApplication;

/** The message centre: my comments, replies to them, and the notices (loaded once) and where they lead. */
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
		// mounted, as on a device: images are cached there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

	private void waitFor(Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!c.holds() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(String.valueOf(server.requests()), c.holds());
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
		noticeList(activity);
		assertEquals(1, count("funid=4457"));
	}

	/** Moves to the notices tab and waits for its list. */
	private ListView noticeList(BookMsgCenterActivity activity) throws InterruptedException {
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
		return notices;
	}

	/** Taps the notice whose link holds the given text. */
	private static void tapNotice(ListView notices, String linkPart) {
		for (int i = 0; i < notices.getAdapter().getCount(); i++) {
			Object item = notices.getAdapter().getItem(i);
			if (item instanceof MsgListAdapter.MsgItem && ((MsgListAdapter.MsgItem) item).url.contains(linkPart)) {
				notices.performItemClick(notices.getAdapter().getView(i, null, notices), i, i);
				return;
			}
		}
		throw new AssertionError("no notice linking " + linkPart);
	}

	/** Notices read on a later page keep their read mark while only page one is loaded again. */
	@Test
	public void readMarksOfLaterPagesStay() throws Exception {
		LocalSettingStore.getInstance().putString("msgisread", "3,5,9,");
		MsgListAdapter adapter = new MsgListAdapter(RuntimeEnvironment.getApplication());
		adapter.applyPage(new MessageListResponse(
				"{\"totalpage\":2,\"currentpage\":1,\"datalist\":[{\"msgid\":3},{\"msgid\":4}]}".getBytes()));
		assertEquals("3,5,9,", LocalSettingStore.getInstance().getString("msgisread", ""));
		adapter.applyPage(new MessageListResponse(
				"{\"totalpage\":2,\"currentpage\":2,\"datalist\":[{\"msgid\":5}]}".getBytes()));
		assertEquals(1, ((MsgListAdapter.MsgItem) adapter.getItem(2)).readState);
		assertEquals("3,5,", LocalSettingStore.getInstance().getString("msgisread", ""));
	}

	@Test
	public void posterNoticeShowsItsImage() throws InterruptedException {
		BookMsgCenterActivity activity = Robolectric.buildActivity(BookMsgCenterActivity.class).setup().get();
		tapNotice(noticeList(activity), "funid=-1190");
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof ImagePopup && popup.isShowing());
		// the image comes from the server named in the link; the progress bar goes once it is in
		waitFor(new Condition() {
			public boolean holds() {
				return !popup.getContentView().findViewById(R.id.pb_bar).isShown();
			}
		});
		assertTrue(((TextView) popup.getContentView().findViewById(R.id.img_text)).getText().length() > 0);
	}

	@Test
	public void pageNoticeOpensTheServerPageWithItsItems() throws Exception {
		Intent next = tapPageNotice();
		assertEquals(BookServerPageActivity.class.getName(), next.getComponent().getClassName());
		BookServerPageActivity page = Robolectric.buildActivity(BookServerPageActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		List<View> views = new ArrayList<View>();
		findViews(page.getWindow().getDecorView(), ServerPageView.class, views);
		assertEquals(1, views.size());
		// the items' view is on screen, not squeezed to nothing beside the title bar
		Rect shown = new Rect();
		assertTrue(views.get(0).getGlobalVisibleRect(shown));
		assertEquals(views.get(0).getWidth(), shown.width());
	}

	@Test
	public void aServerPageTextOneLetterTooWideForItsRowShowsThatLetter() throws Exception {
		// the page's intro is one letter wider than its row: that last letter shows on the next row
		int row = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels - 2 * 10;
		final String intro = new String(new char[row / (int) new Paint().measureText("x")]).replace('\0', 'x') + "!";
		server.catalogue().list("pages").get(0).with("intro", intro);
		BookServerPageActivity page = Robolectric.buildActivity(BookServerPageActivity.class, tapPageNotice()).setup().get();
		ShadowLooper.idleMainLooper();
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		page.getWindow().getDecorView().draw(canvas);
		StringBuilder drawn = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		assertTrue(drawn.toString(), drawn.toString().contains(intro));
	}

	/** Taps the server-page notice (funid=4470) in the message centre and returns the activity it starts. */
	private Intent tapPageNotice() throws Exception {
		final BookMsgCenterActivity activity = Robolectric.buildActivity(BookMsgCenterActivity.class).setup().get();
		tapNotice(noticeList(activity), "funid=4470");
		final Intent[] next = new Intent[1];
		waitFor(new Condition() {
			public boolean holds() {
				if (next[0] == null) {
					next[0] = shadowOf(activity).getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		return next[0];
	}

	private static void findViews(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findViews(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
