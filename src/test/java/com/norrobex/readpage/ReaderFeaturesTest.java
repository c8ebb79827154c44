package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.feedialog.FeeListDialog;
import com.norrobex.help.HelpActivity;
import com.norrobex.view.dialog.RechargeDialog;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.overseas.R;
import com.norrobex.readending.ReadeEndingActivity;

/** Reader jobs beyond reading: the end of a book, the font size from the menu, a paid chapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderFeaturesTest extends ReaderTestBase {
	private final int fontSize = AppConfig.fontSize;

	@Before
	public void setUp() throws Exception {
		AppConfig.volumeSwitch = true;
	}

	@After
	public void tearDown() {
		// the size is app-wide: the other reader tests lay pages out at the start size
		AppConfig.setFontSize(fontSize);
		AppConfig.setUserId("");
	}

	private BookReadActivity open(int bookId, String name, int page) throws Exception {
		return openNet(bookId, name, page);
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
		String before = text(waitPage(a, "Lina bought the crate"));
		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.ivFontPlus).performClick();
		a.findViewById(R.id.ivFontPlus).performClick();
		run(a, 300);
		String after = text(waitPage(a, "Lina bought the crate"));
		assertTrue(after.length() + " !< " + before.length(), after.length() < before.length());
	}

	private Dialog waitDialog() throws Exception {
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof FeeListDialog && ShadowDialog.getLatestDialog().isShowing()); i++)
			run(null, 50);
		assertTrue("no fee list; served " + server.requests(), ShadowDialog.getLatestDialog() instanceof FeeListDialog);
		return ShadowDialog.getLatestDialog();
	}

	private static void buyFirst(Dialog fee) {
		GridView grid = find(fee.getWindow().getDecorView(), GridView.class);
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
		ActivityController<BookReadActivity> c = start(BookReadActivity.class, next(host, null));
		waitPage(c.get(), "By the time the lights");
		assertEquals(7, server.getCoins("payer01"));
	}
}
