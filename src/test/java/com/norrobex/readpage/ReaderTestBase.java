package com.norrobex.readpage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.jb.chapter.ChapterManager;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextLine;
import com.jb.reader.ui.PageView;
import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.stubserver.StubServer;

/**
 * What the reader tests share: the stand-in server the app is pointed at, a host activity to open
 * books from, the activities a test opened (closed after it, one reader at a time as in the app),
 * and waiting for pages while the looper and the clock run.
 */
public abstract class ReaderTestBase {
	protected StubServer server;
	protected Activity host;
	protected Canvas frame;
	protected final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
		// as the app's start does (AppStartupManager)
		ChapterManager.getInstance().init(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(Activity.class).setup().get();
		frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	}

	@After
	public void closeAndStopServer() {
		for (ActivityController<? extends Activity> c : opened)
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
		server.stop();
	}

	/** Lets the looper's timers run (drawing the activity, if any, each step) while real time passes. */
	protected void run(Activity a, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (a != null)
				a.getWindow().getDecorView().draw(frame);
			Thread.sleep(5);
		}
	}

	/** Waits for the activity started from `from` (drawing `drawn` meanwhile). */
	protected Intent next(Activity from, Activity drawn) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			run(drawn, 50);
			Thread.sleep(15);
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("nothing started; served " + server.requests(), next);
		return next;
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c;
	}

	/** As the detail page's read button does (BookIntroView.openReader); the reader starts once the chapter came. */
	protected ActivityController<BookReadActivity> openNetController(int bookId, String name, int page) throws Exception {
		BookRecord record = BookDao.getInstance().findBook(bookId);
		long sourceId = record != null ? record.sourceId : BookDao.getInstance().addBookWithState(bookId, name, "", 8);
		BookReadActivity.openNet(host, 4009, bookId, sourceId, name, page, 0);
		return start(BookReadActivity.class, next(host, null));
	}

	protected BookReadActivity openNet(int bookId, String name, int page) throws Exception {
		return openNetController(bookId, name, page).get();
	}

	/** Waits (looper and real time: the turn animation runs on the clock) until the first page begins with the text. */
	protected PageRenderer waitPage(BookReadActivity a, String start) throws Exception {
		String shown = null;
		for (int i = 0; i < 200; i++) {
			run(a, 50);
			Thread.sleep(20);
			PageView pv = pageView(a.getWindow().getDecorView());
			PageRenderer page = pv == null ? null : pv.getFirstPage();
			shown = page == null ? null : text(page);
			if (shown != null && shown.startsWith(start)) {
				// let the turn animation (350 ms of real time) end
				for (int j = 0; j < 12; j++) {
					run(a, 50);
					Thread.sleep(35);
				}
				return page;
			}
		}
		throw new AssertionError("page starting with [" + start + "] not shown; shown: " + shown);
	}

	protected void key(Activity a, int code) throws Exception {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		run(a, 100);
	}

	static PageView pageView(View v) {
		return find(v, PageView.class);
	}

	static String text(PageRenderer page) {
		StringBuilder sb = new StringBuilder();
		for (TextLine l : page.getItems())
			sb.append(l.getText());
		return sb.toString();
	}

	/** The texts of the TextViews under v, each in brackets. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
