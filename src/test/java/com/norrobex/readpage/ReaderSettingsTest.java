package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.app.storage.UiConstants;
import com.jb.ui.HorizontalPageView;
import com.norrobex.AppConfig;
import com.norrobex.help.HelpActivity;
import com.norrobex.overseas.R;
import com.norrobex.readExperience.ReadExperienceActivity;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.setting.ReadSettingActivity;
import com.norrobex.stubserver.StubServer;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.view.dialog.BookshelfMenu;

/** The reading settings (from the reader's menu and the shelf menu) and the reading statistics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsTest extends ReaderTestBase {
	private static final String FLIP = "\u4eff\u771f\u7ffb\u9875", HORIZONTAL = "\u6c34\u5e73\u6ed1\u5c4f";
	// the chapters of book 1004 in the stand-in catalogue (one page each)
	private static final String CH1 = "Lina bought the crate", CH2 = "The replies went back";
	private final boolean volumeSwitch = AppConfig.volumeSwitch, statusShow = AppConfig.statusShow;
	private final int screenOff = UiConstants.columnCount, imageMode = AppConfig.downloadMode;

	@Before
	public void setUp() throws Exception {
		AppConfig.pageTurnStyle = FLIP;
	}

	private static void pointAt(String url) {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, url).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// app-wide settings the other reader tests start from
		AppConfig.pageTurnStyle = FLIP;
		AppConfig.volumeSwitch = volumeSwitch;
		AppConfig.statusShow = statusShow;
		UiConstants.columnCount = screenOff;
		AppConfig.downloadMode = imageMode;
		AppConfig.setUserId("");
	}

	private <T extends Activity> T show(Class<T> type, Intent intent) {
		return start(type, intent).get();
	}

	private ActivityController<BookReadActivity> open(int bookId, String name, int page) throws Exception {
		return openNetController(bookId, name, page);
	}

	/** As the shelf's menu key does: the menu's second item opens the settings. */
	private ReadSettingActivity settingsFromTheShelfMenu() throws Exception {
		HelpActivity shelf = show(HelpActivity.class, null);
		shelf.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof BookshelfMenu);
		menu.getWindow().getDecorView().findViewWithTag(Integer.valueOf(1)).performClick();
		ReadSettingActivity settings = show(ReadSettingActivity.class, next(shelf, null));
		run(null, 100);
		return settings;
	}

	/** Closes the settings; the reader comes back to the front. */
	private void back(ActivityController<BookReadActivity> reader, ReadSettingActivity settings) throws Exception {
		reader.pause();
		settings.finish();
		reader.resume();
		run(reader.get(), 100);
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LocalSetting", 0);
	}

	private void signIn(String name) throws Exception {
		String id = server.addUser(name, "secret1");
		UserLoginActivity login = show(UserLoginActivity.class, null);
		((EditText) login.findViewById(R.id.userid_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.ok).performClick();
		for (int i = 0; i < 100 && !id.equals(AppConfig.getUserId()); i++)
			run(null, 50);
		assertEquals(id, AppConfig.getUserId());
	}

	/** The menu's "more settings" opens the settings; a page mode chosen there is kept and redraws the open reader. */
	@Test
	public void pageModeChosenFromTheReaderMenuSwitchesTheOpenReader() throws Exception {
		BookReadActivity reader = open(1004, "Letters from the Orchard", 1).get();
		waitPage(reader, CH1);
		key(reader, KeyEvent.KEYCODE_MENU);
		reader.findViewById(R.id.tvMoreSetting).performClick();
		ReadSettingActivity settings = show(ReadSettingActivity.class, next(reader, reader));
		settings.findViewById(R.id.horizontal_scroll).performClick();
		run(reader, 200);

		assertEquals(HORIZONTAL, prefs().getString("PageMode", ""));
		assertTrue(pageView(reader.getWindow().getDecorView()) instanceof HorizontalPageView);
		waitPage(reader, CH1);
	}

	/** Volume keys leave the page alone until volume-key paging is switched on in the settings. */
	@Test
	public void volumeKeysTurnPagesOnceSwitchedOn() throws Exception {
		AppConfig.volumeSwitch = false;
		ActivityController<BookReadActivity> c = open(1004, "Letters from the Orchard", 1);
		BookReadActivity reader = c.get();
		waitPage(reader, CH1);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		Thread.sleep(400);
		waitPage(reader, CH1);

		key(reader, KeyEvent.KEYCODE_MENU);
		reader.findViewById(R.id.tvMoreSetting).performClick();
		ReadSettingActivity settings = show(ReadSettingActivity.class, next(reader, reader));
		settings.findViewById(R.id.volume_setting_iv).performClick();
		assertTrue(prefs().getBoolean("volumeSwitch", false));
		back(c, settings);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitPage(reader, CH2);
	}

	/** The status bar switched on in the settings (from the shelf menu) shows over the reader. */
	@Test
	public void statusBarSwitchedOnShowsInTheReader() throws Exception {
		ReadSettingActivity settings = settingsFromTheShelfMenu();
		settings.findViewById(R.id.status_setting_iv).performClick();
		assertTrue(prefs().getBoolean("status_isshow", false));

		BookReadActivity reader = open(1004, "Letters from the Orchard", 1).get();
		waitPage(reader, CH1);
		assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** The slider's last stop ("never") is kept and set as the screen-off time while the reader shows. */
	@Test
	public void screenOffTimeFromTheSliderIsSetByTheReader() throws Exception {
		ReadSettingActivity settings = settingsFromTheShelfMenu();
		View bar = settings.findViewById(R.id.backlightPro);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));
		assertEquals(3, prefs().getInt("Light", -1));

		BookReadActivity reader = open(1004, "Letters from the Orchard", 1).get();
		waitPage(reader, CH1);
		assertEquals(Integer.MAX_VALUE, Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}

	/** Cancel auto-buy is offered while a book of the account renews itself, and turns that off on the server. */
	@Test
	public void cancelAutoBuyTurnsTheAccountsAutoBuyOff() throws Exception {
		signIn("renew01");
		server.store().findById(AppConfig.getUserId()).autoBuy.add(1009);
		ReadSettingActivity settings = settingsFromTheShelfMenu();
		TextView cancel = settings.findViewById(R.id.cancelAutoBuy);
		for (int i = 0; i < 100 && !cancel.hasOnClickListeners(); i++)
			run(null, 50);
		assertTrue("not offered; served " + server.requests(), cancel.performClick());
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++)
			run(null, 50);
		assertEquals("Auto-buy is off.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().findById(AppConfig.getUserId()).autoBuy.isEmpty());

		// no longer offered: the server says no book renews itself
		settings = settingsFromTheShelfMenu();
		run(null, 1000);
		assertFalse(((TextView) settings.findViewById(R.id.cancelAutoBuy)).hasOnClickListeners());
	}

	private int covers() {
		int n = 0;
		for (String r : server.requests())
			if (r.contains("/covers/") || r.contains("/img/") || r.contains("hadpic"))
				n++;
		return n;
	}

	private void choose(ReadSettingActivity settings, int option) throws Exception {
		settings.findViewById(R.id.img_download_setting_tv).performClick();
		ViewGroup box = settings.findViewById(R.id.linearBox);
		View item = box.getChildAt(option).findViewById(R.id.relativeLayout);
		long t = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** On a mobile network, images wait for wifi once "wifi only" is chosen; the other choice loads them again. */
	@Test
	public void wifiOnlyImagesAreNotLoadedOnAMobileNetwork() throws Exception {
		ReadSettingActivity settings = settingsFromTheShelfMenu();
		choose(settings, 0);
		assertEquals(0, prefs().getInt("GetImgInWifi", -1));
		Intent ending = new Intent(host, ReadeEndingActivity.class).putExtra(ReadeEndingActivity.INTENT_BOOKTYPE, true)
				.putExtra(ReadeEndingActivity.INTENT_BOOKID, "1004");
		run(show(ReadeEndingActivity.class, ending), 1500);
		assertTrue(server.requests().contains("funid=55049"));
		assertEquals(0, covers());

		choose(settings, 1);
		assertEquals(1, prefs().getInt("GetImgInWifi", -1));
		Activity again = show(ReadeEndingActivity.class, ending);
		for (int i = 0; i < 60 && covers() == 0; i++)
			run(again, 50);
		assertTrue(covers() > 0);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The statistics count what the account read: one chapter of one book, today, in its category. */
	@Test
	public void statisticsShowWhatTheAccountRead() throws Exception {
		signIn("reader01");
		// a book no other reader test opens: a chapter kept on disk from an earlier run is not asked for again
		ActivityController<BookReadActivity> c = open(1010, "A Map of Small Rivers", 1);
		waitPage(c.get(), "The map hung");
		c.pause().stop().destroy();

		ReadExperienceActivity stats = show(ReadExperienceActivity.class, null);
		// the figures count up over a second of real time
		for (int i = 0; i < 100 && !"1".equals(text(stats, R.id.readday)); i++) {
			run(stats, 50);
			Thread.sleep(20);
		}
		assertEquals(View.VISIBLE, stats.findViewById(R.id.scrollView).getVisibility());
		assertEquals("1", text(stats, R.id.read_experience_read_count));
		assertEquals("1", text(stats, R.id.readday));
		assertEquals("0", text(stats, R.id.readed));
		assertTrue(text(stats, R.id.readtime), text(stats, R.id.readtime).matches("[1-9]\\d*\u5206\u949f"));
		assertEquals("Adventure", text(stats, R.id.category1_title));
		assertEquals("100%", text(stats, R.id.category1_value));
		assertEquals(View.VISIBLE, stats.findViewById(R.id.lovetime).getVisibility());
	}

	/** Without the server the screen offers a retry; a tap on it, once the server answers, shows the figures. */
	@Test
	public void statisticsRetryAfterANetworkFailure() throws Exception {
		StubServer gone = new StubServer(0);
		gone.start();
		String address = gone.getBaseUrl();
		gone.stop();
		pointAt(address);
		ReadExperienceActivity stats = show(ReadExperienceActivity.class, null);
		View retry = stats.findViewById(R.id.netFailView);
		for (int i = 0; i < 100 && retry.getVisibility() != View.VISIBLE; i++)
			run(stats, 50);
		assertEquals(View.VISIBLE, retry.getVisibility());

		pointAt(server.getBaseUrl());
		retry.performClick();
		View figures = stats.findViewById(R.id.scrollView);
		for (int i = 0; i < 100 && figures.getVisibility() != View.VISIBLE; i++)
			run(stats, 50);
		assertEquals(View.VISIBLE, figures.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());
	}
}
