package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.chapter.ChapterManager;
import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.fragment.BookFragmentActivityTest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stubserver.Json;
import com.norrobex.stubserver.StubServer;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.user.UserLoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.widget.SwipeRefreshLayout;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The book detail page as the store opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookIntroductionActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl())
				.putString(AdviewLoader.AD_URL_KEY, server.getBaseUrl() + "/adhost").commit();
		AppConfig.loadManifestInfo(app);
	}

	@After
	public void tearDown() throws Exception {
		BookFragmentActivityTest.settleRequests();
		server.stop();
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 1000 && !c.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(c.holds());
	}

	/** The intent the store's openRecInfo starts for a book record. */
	static Intent storeIntent(int bookId, int pageNum) throws Exception {
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		RecInfo rec = new RecInfo(new JSONObject().put("rtype", 1).put("id", bookId).put("bookname", "").put("number", pageNum));
		RecomViewFactory.getInstance().openRecInfo(store, rec);
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void infoAndRecommendationsShow() throws Exception {
		final BookIntroductionActivity activity = open(storeIntent(1001, 0));
		final BookIntroView info = activity.contentView.infoView;
		waitFor(new Condition() {
			public boolean holds() {
				return activity.contentView.dataLoaded && activity.contentView.commentsLoaded;
			}
		});
		assertTrue(((TextView) info.findViewById(R.id.bookauthor)).getText().toString().contains("Mira Holt"));
		assertTrue(server.requests().contains("funid=4031"));
		assertTrue(server.requests().contains("funid=4015"));
		assertTrue(info.recList.getChildCount() > 0);
	}

	private static BookIntroductionActivity open(Intent intent) {
		return Robolectric.buildActivity(BookIntroductionActivity.class, intent).setup().get();
	}

	/** Signs in on the login screen, as a user would. */
	private void signIn(String name) throws Exception {
		final String id = server.addUser(name, "secret1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userid_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.ok).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return id.equals(AppConfig.getUserId());
			}
		});
	}

	private boolean hasComment(String text, boolean reply) {
		for (Json.Obj c : server.store().comments(1001)) {
			if (text.equals(c.str("content")) && (c.integer("parentKey", 0) != 0) == reply) {
				return true;
			}
		}
		return false;
	}

	private static void send(BookIntroductionActivity a, String text) {
		((EditText) a.findViewById(R.id.introduction_vpc_edt_content)).setText(text);
		a.findViewById(R.id.introduction_vpc_btn_send).performClick();
	}

	@Test
	public void commentsNeedASignInThenPostLikeAndReply() throws Exception {
		// the first screen signs a device account in by itself (once a run); the user signs out of it
		open(storeIntent(1001, 0));
		for (int i = 0; i < 150 && AppConfig.getUserId().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		AppConfig.setUserId("");
		AppConfig.sessionId = "";
		UserInfoStore.getInstance().saveUserInfo();
		BookIntroductionActivity guest = open(storeIntent(1001, BookIntroductionActivity.PAGENUM_COMMENT));
		assertFalse(guest.findViewById(R.id.introduction_vpc_edt_content).isEnabled());
		send(guest, "First!");
		waitFor(new Condition() {
			public boolean holds() {
				return "Please sign in to comment.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(hasComment("First!", false));

		signIn("commenter");
		final BookIntroductionActivity a = open(storeIntent(1001, BookIntroductionActivity.PAGENUM_COMMENT));
		assertTrue(a.findViewById(R.id.introduction_vpc_edt_content).isEnabled());
		send(a, "Lovely book");
		final ListView list = (ListView) a.findViewById(R.id.introduction_vpc_lv_comments);
		waitFor(new Condition() {
			public boolean holds() {
				return hasComment("Lovelybook", false) && list.getAdapter().getCount() > 1;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.introduction_vpc_btn_agree).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return "Liked.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		row.findViewById(R.id.introduction_vpc_btn_reply).performClick();
		send(a, "Me too");
		waitFor(new Condition() {
			public boolean holds() {
				return hasComment("Metoo", true);
			}
		});
	}

	static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Net reading loads the chapter first, then starts the reader. */
	private static String readerUrl(final Activity a) throws InterruptedException {
		waitFor(new Condition() {
			public boolean holds() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra(BookReadActivity.KEY_URL);
	}

	@Test
	public void chaptersTabShelfAndRead() throws Exception {
		final BookIntroductionActivity a = open(storeIntent(1001, 0));
		a.contentView.onclick(BookIntroductionActivity.PAGENUM_DIR, null);
		final ListView chapters = firstList(a.contentView.bookDirView);
		waitFor(new Condition() {
			public boolean holds() {
				return a.contentView.commentsLoaded && chapters.getAdapter().getCount() > 3;
			}
		});
		assertEquals(BookIntroductionActivity.PAGENUM_DIR, a.contentView.getCurrentTab());

		a.findViewById(R.id.add2bs_btn).performClick();
		assertEquals(6, BookDao.getInstance().findBook(1001).flag);

		a.findViewById(R.id.button_left).performClick();
		assertTrue(readerUrl(a).contains("funid=4009"));
	}

	@Test
	public void paidBooksBuyInTheReaderFreeBooksDownload() throws Exception {
		final BookIntroductionActivity paid = open(storeIntent(1001, 0));
		final BookIntroductionActivity free = open(storeIntent(1004, 0));
		waitFor(new Condition() {
			public boolean holds() {
				return paid.contentView.commentsLoaded && free.contentView.commentsLoaded;
			}
		});
		assertEquals(View.GONE, paid.findViewById(R.id.book_free_img).getVisibility());
		// the whole-book purchase goes through the reader's 4021 path
		paid.findViewById(R.id.buy_btn).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return server.requests().contains("funid=4021");
			}
		});
		assertNull(BookDao.getInstance().findBook(1004));

		assertEquals(View.VISIBLE, free.findViewById(R.id.book_free_img).getVisibility());
		// as the app's start does (AppStartupManager)
		ChapterManager.getInstance().init(RuntimeEnvironment.getApplication());
		free.findViewById(R.id.buy_btn).performClick();
		assertNull(shadowOf(free).getNextStartedActivity());
		assertEquals(6, BookDao.getInstance().findBook(1004).flag);
		// the download runs until its last toast, which must not reach the next test's start
		final String complete = free.getString(R.string.book_chapter_download_complete);
		final String none = free.getString(R.string.book_chapter_download_complete_zore);
		waitFor(new Condition() {
			public boolean holds() {
				String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
				return toast.endsWith(complete) || toast.endsWith(none);
			}
		});
		assertTrue(server.requests().contains("funid=4522"));
	}

	@Test
	public void theReaderMenusFourthTabIsClampedToComments() throws Exception {
		BookIntroductionActivity a = open(storeIntent(1001, 3));
		assertEquals(BookIntroductionActivity.PAGENUM_COMMENT, a.contentView.getCurrentTab());
	}

	private int served(String request) {
		int n = 0;
		for (String r : server.requests()) {
			if (r.equals(request)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * A pull-up at the bottom of the comment list: the layout calls its load-more listener (the pane
	 * has no height under Robolectric, so the gesture itself can't reach the bottom).
	 */
	private static void pullUp(View layout) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("loadMoreListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnLoadListener) f.get(layout)).onLoad();
	}

	@Test
	public void commentsPageByTenAfterTheLastKeyUntilAShortPage() throws Exception {
		List<Json.Obj> comments = server.store().comments(1003);
		for (long k = 1; k <= 13; k++) {
			comments.add(Json.obj().with("key", 7000L + k).with("bookid", 1003).with("parentKey", 0L).with("userId", "1")
					.with("userName", "reader" + k).with("content", "Comment " + k).with("pubTime", "2026-01-01 10:00:" + (10 + k))
					.with("level", "Lv1"));
		}
		BookIntroductionActivity a = open(storeIntent(1003, BookIntroductionActivity.PAGENUM_COMMENT));
		final ListAdapter list = ((ListView) a.findViewById(R.id.introduction_vpc_lv_comments)).getAdapter();
		waitFor(new Condition() {
			public boolean holds() {
				return list.getCount() >= 10;
			}
		});
		View layout = a.findViewById(R.id.introduction_vpc_srf_list);
		pullUp(layout);
		waitFor(new Condition() {
			public boolean holds() {
				return list.getCount() > 11;
			}
		});
		Set<Long> keys = new HashSet<Long>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItem(i) instanceof BookComment) {
				keys.add(((BookComment) list.getItem(i)).getKey());
			}
		}
		assertEquals(13, keys.size());
		// three on the second page: that was the last one, and the pull-up is turned off
		Field enabled = SwipeRefreshLayout.class.getDeclaredField("loadMoreEnabled");
		enabled.setAccessible(true);
		assertFalse(enabled.getBoolean(layout));
	}
}
