package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.app.storage.UiConstants;
import com.app.theme.ThemeBackground;
import com.jb.autoread.AutoReadController;
import com.jb.cache.SkinManager;
import com.jb.reader.ui.TextMeasurer;
import com.norrobex.AppConfig;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BannerInfo;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.util.SignUtil;

/** The reader menu's own jobs: a downloadable typeface, the day/night skin, the brightness panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuTest extends ReaderTestBase {
	private static final String START = "Lina bought the crate";
	private final int skinId = AppConfig.skinId;
	private final boolean systemLight = AppConfig.systemLight;
	private final int dayLight = AppConfig.dayLightLevel;
	private final int nightLight = AppConfig.nightLightLevel;

	@After
	public void tearDown() {
		// app-wide settings: the other reader tests start from the defaults
		AppConfig.skinId = skinId;
		AppConfig.systemLight = systemLight;
		AppConfig.dayLightLevel = dayLight;
		AppConfig.nightLightLevel = nightLight;
		TypefaceManager.getInstance().setListener(null);
		TypefaceManager.getInstance().setCurrentTypeface(null, null);
		TextMeasurer.getInstance().setFallbackTypeface(Typeface.DEFAULT);
		TextMeasurer.getInstance().setPrimaryTypeface(Typeface.DEFAULT);
	}

	private BookReadActivity open() throws Exception {
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		waitPage(a, START);
		return a;
	}

	private void menu(BookReadActivity a) throws Exception {
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		run(a, 100);
		assertTrue(a.isShowReadMenu());
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private static float brightness(Activity a) {
		return a.getWindow().getAttributes().screenBrightness;
	}

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LocalSetting", 0);
	}

	/**
	 * The list of 4497 comes at the app's start; the menu's downloadable typeface is fetched into
	 * the Typeface folder, the reader's text measurer takes it and the page is set again in it; the
	 * default item goes back.
	 */
	@Test
	public void aDownloadedTypefaceIsUsedByTheReader() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as the app's start does (AppStartupManager, BookFragmentActivity)
		TypefaceManager.getInstance().restore(RuntimeEnvironment.getApplication());
		TypefaceManager.getInstance().requestTypefaceList();
		BookReadActivity a = open();
		String before = text(waitPage(a, START));
		// (the manager is app-wide: an earlier start may have left the list of another server)
		for (int i = 0; i < 100 && !fromThisServer(TypefaceManager.getInstance().getTypefaceList()); i++)
			run(a, 50);
		assertTrue("no typeface list; served " + server.requests(), fromThisServer(TypefaceManager.getInstance().getTypefaceList()));
		BannerInfo face = TypefaceManager.getInstance().getTypefaceList().get(0);

		menu(a);
		click(a, R.id.tvFont);
		click(a, R.id.lyXinhei);
		for (int i = 0; i < 200 && TextMeasurer.getInstance().getAltTypeface() == Typeface.DEFAULT; i++)
			run(a, 50);
		File dir = new File(Environment.getExternalStorageDirectory(), "NorroBex/Typeface");
		File text = new File(dir, SignUtil.getInstance().sign(face.url));
		File second = new File(dir, SignUtil.getInstance().sign(face.reUrl));
		assertTrue("no font files in " + dir + "; served " + server.requests(), text.isFile() && second.isFile());
		assertEquals(width(Typeface.createFromFile(text)), width(TextMeasurer.getInstance().getTypeface()), 0.01f);
		assertEquals(width(Typeface.createFromFile(second)), width(TextMeasurer.getInstance().getAltTypeface()), 0.01f);
		assertNotEquals(width(Typeface.DEFAULT), width(TextMeasurer.getInstance().getAltTypeface()), 1f);
		String set = text(waitPage(a, START));
		assertNotEquals(before, set);

		// the menu stays open on the font panel
		click(a, R.id.tvTF_defalut);
		run(a, 100);
		assertEquals(Typeface.DEFAULT, TextMeasurer.getInstance().getTypeface());
		assertEquals(before, text(waitPage(a, START)));
	}

	private boolean fromThisServer(List<BannerInfo> list) {
		return list != null && list.size() > 0 && list.get(0).url.startsWith(server.getBaseUrl());
	}

	private static float width(Typeface face) {
		Paint p = new Paint();
		p.setTextSize(20);
		p.setTypeface(face);
		return p.measureText(START);
	}

	/** The day/night item switches the reader to the night skin and back, and the choice is kept. */
	@Test
	public void dayNightSwitchesTheReadersSkinAndIsKept() throws Exception {
		AppConfig.skinId = 2;
		BookReadActivity a = open();
		int day = TextMeasurer.getInstance().getTheme().backgroundColor;
		menu(a);
		click(a, R.id.tvDayOrNight);
		run(a, 300);
		assertFalse(a.isShowReadMenu());
		assertEquals(1, AppConfig.skinId);
		int night = TextMeasurer.getInstance().getTheme().backgroundColor;
		assertNotEquals(day, night);
		assertEquals(1, settings().getInt("skinid", 0));
		// the page is drawn on the night background (its bitmap is RGB_565)
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(shot));
		int px = shot.getPixel(2, 400);
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(Integer.toHexString(px), (night >> shift) & 0xff, (px >> shift) & 0xff, 8);

		menu(a);
		click(a, R.id.tvDayOrNight);
		run(a, 300);
		assertEquals(2, settings().getInt("skinid", 0));
		assertEquals(day, TextMeasurer.getInstance().getTheme().backgroundColor);
	}

	/**
	 * The light panel: a step leaves the system brightness and sets the day level, never under 10 and
	 * not past 100; the night skin has its own level; the system switch gives brightness back.
	 */
	@Test
	public void brightnessPanelKeepsDayAndNightLevelsWithinBounds() throws Exception {
		AppConfig.skinId = 2;
		AppConfig.systemLight = true;
		AppConfig.dayLightLevel = 11;
		AppConfig.nightLightLevel = 99;
		BookReadActivity a = open();
		assertEquals(-1f, brightness(a), 0.001f);
		menu(a);
		click(a, R.id.tvLight);
		SeekBar bar = a.findViewById(R.id.seek_light);
		click(a, R.id.btn_light_miuns);
		assertFalse(AppConfig.systemLight);
		assertFalse(settings().getBoolean("isSystemLight", true));
		assertEquals(10, bar.getProgress());
		assertEquals(0.10f, brightness(a), 0.001f);
		// under the threshold the bar moves but the screen stays at 10
		click(a, R.id.btn_light_miuns);
		assertEquals(9, bar.getProgress());
		assertEquals(10, AppConfig.dayLightLevel);
		assertEquals(10, settings().getInt("BGLight_new", 0));
		assertEquals(0.10f, brightness(a), 0.001f);

		// night: its own level, which stops at 100
		click(a, R.id.tvDayOrNight);
		run(a, 300);
		menu(a);
		click(a, R.id.tvLight);
		assertEquals(99, bar.getProgress());
		assertEquals(0.99f, brightness(a), 0.001f);
		click(a, R.id.btn_light_plus);
		click(a, R.id.btn_light_plus);
		assertEquals(100, bar.getProgress());
		assertEquals(100, settings().getInt("BGLightNight_new", 0));
		assertEquals(10, settings().getInt("BGLight_new", 0));
		assertEquals(1.0f, brightness(a), 0.001f);

		click(a, R.id.tv_sys_light);
		assertTrue(AppConfig.systemLight);
		assertTrue(settings().getBoolean("isSystemLight", false));
		assertEquals(-1f, brightness(a), 0.001f);
	}

	/** A reading background picked in the settings panel's theme row is the page's background. */
	@Test
	public void aThemeFromTheSettingsPanelIsThePagesBackground() throws Exception {
		int mode = UiConstants.cornerRadius;
		try {
			BookReadActivity a = open();
			menu(a);
			click(a, R.id.tvSetting);
			ViewGroup row = a.findViewById(R.id.ly_theme);
			assertEquals(SkinManager.getInstance(a).themes.size(), row.getChildCount());
			ThemeBackground third = SkinManager.getInstance(a).themes.get(2);
			row.getChildAt(2).performClick();
			run(a, 300);
			assertEquals(third.mode, UiConstants.cornerRadius);
			assertEquals(third.backgroundColor, TextMeasurer.getInstance().getTheme().backgroundColor);
			// with the menu closed, the page is drawn on it (its bitmap is RGB_565)
			a.closeReadMenu();
			run(a, 300);
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			a.getWindow().getDecorView().draw(new Canvas(shot));
			int px = shot.getPixel(2, 400);
			for (int shift = 0; shift < 24; shift += 8)
				assertEquals(Integer.toHexString(px), (third.backgroundColor >> shift) & 0xff, (px >> shift) & 0xff, 8);
		} finally {
			UiConstants.cornerRadius = mode;
		}
	}

	/** Auto read, started from the settings panel, turns the page by itself; its panel changes the speed and stops it. */
	@Test
	public void autoReadTurnsPagesUntilStoppedFromItsPanel() throws Exception {
		// the fastest speed the panel allows: a tick of 10 ms, a page in about a second
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting", 1);
		try {
			BookReadActivity a = open();
			menu(a);
			click(a, R.id.tvSetting);
			click(a, R.id.tvAotuReader);
			assertFalse(a.isShowReadMenu());
			assertTrue(AutoReadController.getInstance().isAuto());
			// its ticks run on a timer: real time passes
			for (int i = 0; i < 300 && !text(pageView(a.getWindow().getDecorView())
					.getFirstPage()).startsWith("The replies went back"); i++) {
				run(a, 50);
				Thread.sleep(20);
			}
			waitPage(a, "The replies went back");

			// the menu shows the auto-read panel in place of the bottom bar
			menu(a);
			assertEquals(View.VISIBLE, a.findViewById(R.id.lyAutoReader).getVisibility());
			click(a, R.id.autoreader_add);
			assertEquals(2, AutoReadController.getInstance().getAbsoluteLevel());
			click(a, R.id.autoReaderSwitch);
			run(a, 300);
			assertFalse(AutoReadController.getInstance().isAuto());
			String page = text(pageView(a.getWindow().getDecorView()).getFirstPage());
			run(a, 2500);
			assertEquals(page, text(pageView(a.getWindow().getDecorView()).getFirstPage()));
		} finally {
			AutoReadController.getInstance().stop();
			LocalSettingStore.getInstance().putInt("loacl_autoread_setting", 36);
		}
	}

	/** A net book's menu offers comments (the book's page on its comments) and a reward (sign-in first when signed out). */
	@Test
	public void commentAndRewardEntriesOpenTheirScreens() throws Exception {
		BookReadActivity a = open();
		menu(a);
		run(a, 1500);
		View comment = a.findViewById(R.id.comment), reward = a.findViewById(R.id.reward);
		assertTrue(comment.isShown() && reward.isShown());
		comment.performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(BookIntroductionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1004, page.getIntExtra("bookid", 0));
		assertEquals(3, page.getIntExtra("pageNum", 0));

		reward.performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
