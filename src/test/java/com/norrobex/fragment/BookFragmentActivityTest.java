package com.norrobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;
import com.norrobex.view.HorizonScrollLayout;

/** The main screen against the stand-in server: tabs, the shelf/store slide, the side menu, back, its receiver. */
@RunWith(RobolectricTestRunner.class)
public class BookFragmentActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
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
}
