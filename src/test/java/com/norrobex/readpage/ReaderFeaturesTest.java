package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.jb.chapter.ChapterManager;
import com.jb.f.layout.PageRenderer;
import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.feedialog.FeeListDialog;
import com.norrobex.help.HelpActivity;
import com.norrobex.view.dialog.RechargeDialog;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.stubserver.StubServer;

/** Reader jobs beyond reading: the end of a book, the font size from the menu, a paid chapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderFeaturesTest {
	private StubServer server;
	private Activity host;
	private Canvas frame;
	private final List<ActivityController<BookReadActivity>> readers = new ArrayList<>();
	private final int fontSize = AppConfig.fontSize;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
		ChapterManager.getInstance().init(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(Activity.class).setup().get();
		frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		AppConfig.volumeSwitch = true;
	}

	@After
	public void tearDown() {
		for (ActivityController<BookReadActivity> c : readers)
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
		server.stop();
		// the size is app-wide: the other reader tests lay pages out at the start size
		AppConfig.setFontSize(fontSize);
		AppConfig.setUserId("");
	}

	private void run(Activity a, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (a != null)
				a.getWindow().getDecorView().draw(frame);
			Thread.sleep(5);
		}
	}

	private Intent next(Activity from, Activity drawn) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			run(drawn, 50);
			Thread.sleep(15);
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("nothing started; served " + server.requests(), next);
		return next;
	}

	private BookReadActivity open(int bookId, String name, int page) throws Exception {
		BookRecord record = BookDao.getInstance().findBook(bookId);
		long sourceId = record != null ? record.sourceId : BookDao.getInstance().addBookWithState(bookId, name, "", 8);
		BookReadActivity.openNet(host, 4009, bookId, sourceId, name, page, 0);
		ActivityController<BookReadActivity> c = Robolectric.buildActivity(BookReadActivity.class, next(host, null)).setup();
		readers.add(c);
		return c.get();
	}

	private PageRenderer waitPage(BookReadActivity a, String start) throws Exception {
		String shown = null;
		for (int i = 0; i < 200; i++) {
			run(a, 50);
			Thread.sleep(20);
			PageRenderer page = BookReadActivityTest.pageView(a.getWindow().getDecorView()).getFirstPage();
			shown = page == null ? null : BookReadActivityTest.text(page);
			if (shown != null && shown.startsWith(start)) {
				run(a, 600);
				return page;
			}
		}
		throw new AssertionError("page starting with [" + start + "] not shown; shown: " + shown);
	}

	private void key(BookReadActivity a, int code) throws Exception {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		run(a, 100);
	}

	@Test
	public void readingPastTheLastPageOpensTheEndingPage() throws Exception {
		BookReadActivity a = open(1004, "Letters from the Orchard", 3);
		waitPage(a, "Lina found the wall");
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		Intent ending = next(a, a);
		assertEquals(ReadeEndingActivity.class.getName(), ending.getComponent().getClassName());
		assertEquals("1004", ending.getStringExtra(ReadeEndingActivity.INTENT_BOOKID));
	}

	@Test
	public void aBiggerFontFromTheMenuPutsLessOnThePage() throws Exception {
		BookReadActivity a = open(1004, "Letters from the Orchard", 1);
		String before = BookReadActivityTest.text(waitPage(a, "Lina bought the crate"));
		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.ivFontPlus).performClick();
		a.findViewById(R.id.ivFontPlus).performClick();
		run(a, 300);
		String after = BookReadActivityTest.text(waitPage(a, "Lina bought the crate"));
		assertTrue(after.length() + " !< " + before.length(), after.length() < before.length());
	}

	private Dialog waitDialog() throws Exception {
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof FeeListDialog && ShadowDialog.getLatestDialog().isShowing()); i++)
			run(null, 50);
		assertTrue("no fee list; served " + server.requests(), ShadowDialog.getLatestDialog() instanceof FeeListDialog);
		return ShadowDialog.getLatestDialog();
	}

	private static void buyFirst(Dialog fee) {
		GridView grid = BookReadActivityTest.find(fee.getWindow().getDecorView(), GridView.class);
		grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
	}

	@Test
	public void aPaidChapterIsRefusedWithoutCoinsAndBoughtAfterCoinsCome() throws Exception {
		AppConfig.setUserId("");
		String id = server.addUser("payer01", "secret1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userid_edit)).setText("payer01");
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.ok).performClick();
		for (int i = 0; i < 100 && !id.equals(AppConfig.getUserId()); i++)
			run(null, 50);

		// a BaseActivity in the detail page's place asks for the chapter; the fee list shows over it
		host = Robolectric.buildActivity(HelpActivity.class).setup().get();
		long sourceId = BookDao.getInstance().addBookWithState(1009, "The Winter Ferry", "", 8);
		BookReadActivity.openNet(host, 4009, 1009, sourceId, "The Winter Ferry", 3, 0);
		buyFirst(waitDialog());
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof RechargeDialog); i++)
			run(null, 50);
		// refused: the recharge offer comes instead, nothing is spent and no reader opens
		assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
		ShadowDialog.getLatestDialog().cancel();
		assertEquals(0, server.getCoins("payer01"));
		assertNull(shadowOf(host).getNextStartedActivity());

		server.addCoins("payer01", 10);
		BookReadActivity.openNet(host, 4009, 1009, sourceId, "The Winter Ferry", 3, 0);
		buyFirst(waitDialog());
		ActivityController<BookReadActivity> c = Robolectric.buildActivity(BookReadActivity.class, next(host, null)).setup();
		readers.add(c);
		waitPage(c.get(), "By the time the lights");
		assertEquals(7, server.getCoins("payer01"));
	}
}
