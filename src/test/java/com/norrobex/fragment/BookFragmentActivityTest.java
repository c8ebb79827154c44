package com.norrobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jb.cmreader.introduction.ObleTecBookIntroductionActivity;
import com.norrobex.AppConfig;
import com.norrobex.activity.BookListActivity;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.stubserver.StubServer;
import com.norrobex.view.HorizonScrollLayout;

import jb.activity.mbook.ViewFactory.RecomViewAdapter;

/** The main screen against the stand-in server: tabs, the shelf/store slide, the side menu, back, its receiver. */
@RunWith(RobolectricTestRunner.class)
public class BookFragmentActivityTest {
	private StubServer server;
	private String savedUser;
	private String savedSession;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
		savedUser = AppConfig.getUserId();
		savedSession = AppConfig.sessionId;
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.setUserId(savedUser);
		AppConfig.sessionId = savedSession;
		settleRequests();
		server.stop();
	}

	/**
	 * Lets the app's running requests end while the server still answers: one ending after it stops would post its
	 * error toast into the next test's start.
	 */
	public static void settleRequests() throws Exception {
		Field executor = RequestManager.class.getDeclaredField("executor");
		executor.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(RequestManager.getInstance());
		for (int i = 0; i < 200 && requests.getActiveCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private BookFragmentActivity a;
	private Canvas frame;

	/** Lets timers and request threads run; the host draws no frames itself, so each step draws one (scrollers move in draw). */
	private void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			a.getWindow().getDecorView().draw(frame);
			Thread.sleep(5);
		}
	}

	private void start() throws Exception {
		a = Robolectric.buildActivity(BookFragmentActivity.class).setup().get();
		frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// until the side menu's rows (4576) have come and been shown
		for (int i = 0; i < 100 && !server.requests().contains("funid=4576"); i++)
			run(100);
		run(1000);
	}

	/** Runs until the condition holds (about ten seconds at most). */
	private void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++)
			run(100);
	}

	/** Signs a new account in, as the login screen leaves it. */
	private void signIn(String name) {
		String id = server.addUser(name, "secret1");
		AppConfig.setUserId(id);
		AppConfig.sessionId = server.store().newSession(server.store().find(id));
	}

	/** The shown list of store blocks under root. */
	private static ListView storeList(View v) {
		if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter() instanceof RecomViewAdapter)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = storeList(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}

	/** The store page's first block of a style on screen, once loaded, and its row as the list builds and lays it out. */
	private RecBlock block(final android.app.Activity screen, final int style) throws Exception {
		final RecBlock[] found = new RecBlock[1];
		until(() -> {
			ListView list = storeList(screen.getWindow().getDecorView());
			for (RecBlock b : list == null ? new java.util.ArrayList<RecBlock>()
					: ((RecomViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems())
				if (found[0] == null && b.getStyle() == style)
					found[0] = b;
			return found[0] != null;
		});
		assertNotNull("no block of style " + style, found[0]);
		return found[0];
	}

	private View row(android.app.Activity screen, int style) throws Exception {
		RecBlock block = block(screen, style);
		ListView list = storeList(screen.getWindow().getDecorView());
		RecomViewAdapter adapter = (RecomViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(adapter.getItems().indexOf(block), null, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		return row;
	}

	/** The shown text view with this text under root, or null. */
	private static TextView shownText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = shownText(((ViewGroup) root).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/** A tap on a view: the nearest view up the tree that takes clicks gets it. */
	private static void tap(View v) {
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private void back() {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void drag(View v, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void storeTabsShelfSlideAndSideMenu() throws Exception {
		start();
		// an empty shelf: the store shows first, on its recommend tab
		assertEquals(1, a.getCurScreen());
		assertEquals(4631, a.getFunid());
		a.findViewById(R.id.bookstore_llyt_found).performClick();
		assertEquals(4628, a.getFunid());
		a.findViewById(R.id.bookstore_llyt_classify).performClick();
		assertEquals(4480, a.getFunid());
		a.findViewById(R.id.bookstore_llyt_account).performClick();
		run(500);
		View account = a.findViewById(R.id.ly_experience);
		assertTrue(account.isShown());
		a.findViewById(R.id.bookstore_llyt_recommend).performClick();
		assertEquals(4631, a.getFunid());
		assertFalse(account.isShown());

		// a drag to the right over the tab bar slides the shelf in
		HorizonScrollLayout pages = (HorizonScrollLayout) a.findViewById(R.id.viewGroup);
		View tabs = a.findViewById(R.id.bookstore_llyt_tabbar);
		int[] at = new int[2];
		tabs.getLocationInWindow(at);
		drag(pages, 20, pages.getWidth() - 20, at[1] + tabs.getHeight() / 2f);
		run(1000);
		assertEquals(0, a.getCurScreen());
		assertEquals(-1001, a.getFunid());

		// the shelf's menu button opens the side menu; back closes it first
		a.bookshelfFragment.getContentView().findViewById(R.id.bs_buttom_slidemenu).performClick();
		run(500);
		assertTrue(a.bookshelfFragment.getBinder().isOpen());
		back();
		run(500);
		assertFalse(a.bookshelfFragment.getBinder().isActive());
		assertFalse(a.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		start();
		back(); // the store goes back to the shelf
		run(1000);
		assertEquals(0, a.getCurScreen());
		back(); // first only warns
		assertEquals(a.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void receiverActions() throws Exception {
		start();
		AppConfig.hasNewMessage = false;
		View newMark = a.bookshelfFragment.getContentView().findViewById(R.id.slidemenu_newMsg);
		a.sendBroadcast(new Intent(BookFragmentActivity.ACTION_SLIDEMEU_MSG_CHANGE)
				.putExtra(BookFragmentActivity.EXTRA_ISNEW, true));
		run(100);
		assertEquals(View.VISIBLE, newMark.getVisibility());
		a.sendBroadcast(new Intent(BookFragmentActivity.ACTION_SLIDEMEU_MSG_CHANGE)
				.putExtra(BookFragmentActivity.EXTRA_ISNEW, false));
		run(100);
		assertEquals(View.GONE, newMark.getVisibility());

		for (String action : new String[] { "broadcast_buy", "action_userinfo_ischange",
				"com.sytadex.account.action.LOGOUT", BookFragmentActivity.ACTION_GGNUM_CHANGE }) {
			a.needAccountRefresh = false;
			a.sendBroadcast(new Intent(action));
			run(100);
			assertTrue(action, a.needAccountRefresh);
		}
		a.needAccountRefresh = false;
		a.sendBroadcast(new Intent(BookFragmentActivity.ACTION_MSGCOUNT));
		run(100);
		assertFalse(a.needAccountRefresh);
	}

	@Test
	public void aHotNowRowOpensItsCategorysBooks() throws Exception {
		start();
		tap(shownText(row(a, 6), server.catalogue().category(2).str("name")));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(BookListActivity.class.getName(), intent.getComponent().getClassName());
		final BookListActivity list = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		int n = server.catalogue().booksInCategory(2).size();
		until(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() >= n);
		assertEquals(n, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		for (int i = 0; i < n; i++) {
			BookInfo book = (BookInfo) rows.getItemAtPosition(rows.getHeaderViewsCount() + i);
			assertEquals(2, server.catalogue().book(book.getBookId()).integer("category", 0));
		}
		assertTrue(server.requests().contains("funid=4433"));
	}

	@Test
	public void aCategorysBooksThatFailToLoadShowTheRetryView() throws Exception {
		// the server is gone when the category's book list opens: the page shows its retry view, not loading forever
		start();
		tap(shownText(row(a, 6), server.catalogue().category(2).str("name")));
		Intent intent = shadowOf(a).getNextStartedActivity();
		server.stop();
		final BookListActivity list = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		until(() -> list.findViewById(R.id.netFailView).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.netFailView).getVisibility());
		assertFalse(list.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
	}

	@Test
	public void allCategoriesInTheSearchIndexOpensTheCategoryTab() throws Exception {
		start();
		SearchRecomActivity search = Robolectric.buildActivity(SearchRecomActivity.class).setup().get();
		tap(shownText(row(search, 108), "All categories"));
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(BookFragmentActivity.class.getName(), intent.getComponent().getClassName());
		a.onNewIntent(intent);
		assertEquals(4480, a.getFunid());
		assertFalse(server.requests().contains("funid=4007"));
	}

	@Test
	public void newDotsShowUntilOpened() throws Exception {
		start();
		View row = row(a, 1);
		View found = a.findViewById(R.id.bookstore_iv_found_dot);
		View banner = row.findViewById(R.id.book_recom_head_l_dot);
		assertTrue(found.isShown());
		assertEquals(View.VISIBLE, banner.getVisibility());
		row.findViewById(R.id.book_recom_head_l_def).performClick();
		assertFalse(banner.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.bookstore_llyt_found).performClick();
		assertFalse(found.isShown());
	}

	@Test
	public void aPollCountsEachAccountsVoteOnce() throws Exception {
		start();
		signIn("voter1");
		final ViewGroup poll = (ViewGroup) row(a, 128);
		final String submit = a.getString(R.string.submit);
		until(() -> shownText(poll, submit) != null);
		// under the title row come the choices: tick the first and the last, then submit
		tap(poll.getChildAt(1));
		tap(poll.getChildAt(poll.getChildCount() - 2));
		tap(shownText(poll, submit));
		until(() -> poll.getChildAt(1).findViewById(R.id.mProgressBar).getVisibility() == View.VISIBLE);

		// the question asked again shows this account's vote: one voter, on the first choice
		block(a, 128).setInfo(null);
		final ViewGroup voted = (ViewGroup) row(a, 128);
		until(() -> voted.getChildCount() > 2 && ((ProgressBar) voted.getChildAt(1).findViewById(R.id.mProgressBar)).getProgress() > 0);
		assertEquals(10, ((ProgressBar) voted.getChildAt(1).findViewById(R.id.mProgressBar)).getProgress());
		assertEquals(null, shownText(voted, submit));

		// the two-sided poll takes one tap
		final View sides = row(a, 129);
		final TextView side1 = (TextView) sides.findViewById(R.id.mTextViewSuppor1);
		until(() -> side1.getText().length() > 0);
		sides.findViewById(R.id.mImageViewSupport1).performClick();
		final ProgressBar bar = (ProgressBar) sides.findViewById(R.id.mProgressBarSupport);
		until(() -> bar.getProgress() == 1);
		assertEquals(1, bar.getMax());
	}

	@Test
	public void aPartnerBookOpensItsIntroductionWithItsTags() throws Exception {
		start();
		RecBlock guess = block(a, 5);
		int partner = 0;
		while (((RecInfo) guess.getRecInfos().get(partner)).getRType() != 100)
			partner++;
		((ViewGroup) row(a, 5).findViewById(R.id.book_recom_grueelike_list)).getChildAt(partner).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ObleTecBookIntroductionActivity.class.getName(), intent.getComponent().getClassName());
		ObleTecBookIntroductionActivity intro = Robolectric.buildActivity(ObleTecBookIntroductionActivity.class, intent).setup().get();
		final ViewGroup labels = (ViewGroup) intro.findViewById(R.id.CMbook_introduction_labelwraplayout);
		until(() -> labels.getChildCount() > 0);
		int id = ((RecInfo) guess.getRecInfos().get(partner)).getId();
		assertEquals(server.catalogue().book(id).str("tags").split(",").length, labels.getChildCount());
	}
}
