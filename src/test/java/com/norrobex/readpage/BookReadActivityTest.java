package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.jb.chapter.ChapterManager;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextLine;
import com.jb.reader.ui.PageView;
import com.jb.ui.HorizontalPageView;
import com.jb.ui.VerticalPageView;
import com.norrobex.AppConfig;
import com.norrobex.bookdir.BookDirView;
import com.norrobex.bookdir.BookMarkEditableListView;
import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.recentlyread.BookRecentlyReadActivity;
import com.app.storage.StorageUtil;
import com.jb.cache.AppStorage;
import com.jb.pagecache.BookFile;

/** The reader against the stand-in server: open a net book, turn pages, come back, bookmarks, catalogue, a local TXT. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReadActivityTest extends ReaderTestBase {
	/** Waits for the activity started from the host (the net controller starts the reader once the chapter came). */
	private Intent next(Activity from) throws InterruptedException {
		return next(from, null);
	}

	private ActivityController<BookReadActivity> reader(Intent intent) {
		return start(BookReadActivity.class, intent);
	}

	/** Presses the key and waits until another page shows (null: none came, the page stays). */
	private String turn(BookReadActivity a, int code) throws Exception {
		String before = text(pageView(a.getWindow().getDecorView()).getFirstPage());
		key(a, code);
		return turned(a, before);
	}

	private String turned(BookReadActivity a, String before) throws Exception {
		for (int i = 0; i < 15; i++) {
			run(a, 50);
			Thread.sleep(20);
			String now = text(pageView(a.getWindow().getDecorView()).getFirstPage());
			if (!now.equals(before))
				return text(waitPage(a, now));
		}
		return null;
	}

	// the chapters of book 1004 in the stand-in catalogue (one page each)
	private static final String CH1 = "Lina bought the crate", CH2 = "The replies went back", CH3 = "Lina found the wall";

	@Test
	public void netBookOpensFromTheDetailPageAndTurnsPages() throws Exception {
		AppConfig.volumeSwitch = true;
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		PageRenderer first = waitPage(a, CH1);
		// the chapter is laid out into lines within the page width, and ends on its page
		assertTrue(first.getItems().size() > 4);
		int width = a.getWindow().getDecorView().getWidth();
		for (TextLine l : first.getItems()) {
			assertTrue(l.textWidth > 0 && l.left + l.textWidth <= width);
			// a line its paragraph goes on after ends between words
			assertTrue(l.getText(), l.end == l.owner.getEnd() || l.owner.getText().substring(l.end - 1, l.end + 1).contains(" "));
		}
		assertTrue(text(first).endsWith("I have read it twice."));
		assertEquals("1", a.getController().getPageLabel());

		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitPage(a, CH2);
		assertEquals("2", a.getController().getPageLabel());
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		waitPage(a, CH3);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		waitPage(a, CH2);
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		waitPage(a, CH1);
	}

	@Test
	public void netBookComesBackAtTheChapterLeft() throws Exception {
		AppConfig.volumeSwitch = true;
		ActivityController<BookReadActivity> c = openNetController(1004, "Letters from the Orchard", 1);
		BookReadActivity a = c.get();
		waitPage(a, CH1);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitPage(a, CH2);
		c.pause().stop().destroy();
		BookRecord record = BookDao.getInstance().queryByBookId(1004);
		assertEquals(2, record.chapterId);

		// the shelf opens it at the stored chapter and offset (BookFragmentActivity.openContent)
		BookReadActivity.openNet(host, 1004, record.id, "", record.chapterId, record.offset);
		waitPage(reader(next(host)).get(), CH2);
	}

	@Test
	public void bookmarkIsAddedFromTheMenuAndListed() throws Exception {
		AppConfig.volumeSwitch = true;
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		waitPage(a, CH1);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitPage(a, CH2);
		key(a, KeyEvent.KEYCODE_MENU);
		assertTrue(a.isShowReadMenu());
		a.findViewById(R.id.iv_mark).performClick();
		run(a, 300);
		assertFalse(a.isShowReadMenu());

		a.setCurScreen(BookReadActivity.SCREEN_HELPVIEW);
		run(a, 1500);
		ListView list = find(find(a.getReadHelpView(), BookMarkEditableListView.class), ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(CH2));
	}

	@Test
	public void bookmarkTextKeepsTheParagraphsApart() throws Exception {
		// a bookmark on a page of two paragraphs lists them on their own lines, not run together
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		waitPage(a, CH1);
		mark(a);
		a.setCurScreen(BookReadActivity.SCREEN_HELPVIEW);
		run(a, 1500);
		ListView list = find(find(a.getReadHelpView(), BookMarkEditableListView.class), ListView.class);
		String row = texts(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("cider.\nThe first one began"));
	}

	@Test
	public void aBookReadShowsInRecentlyRead() throws Exception {
		AppConfig.volumeSwitch = true;
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		waitPage(a, CH1);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitPage(a, CH2);
		Activity recent = start(BookRecentlyReadActivity.class, null).get();
		// the book just read comes first (the list is newest first)
		ListView list = find(recent.getWindow().getDecorView(), ListView.class);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Letters from the Orchard"));
	}

	/** Adds a bookmark on the page shown, from the reader menu. */
	private void mark(BookReadActivity a) throws Exception {
		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.iv_mark).performClick();
		run(a, 300);
	}

	/** Taps, in Contents → Bookmarks, the mark set on the page that starts with `page`. */
	private void jumpTo(BookReadActivity a, String page) throws Exception {
		a.setCurScreen(BookReadActivity.SCREEN_HELPVIEW);
		run(a, 1500);
		ListView list = find(find(a.getReadHelpView(), BookMarkEditableListView.class), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).replaceAll("\\s", "").contains(page.replaceAll("\\s", "").substring(0, 8))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				break;
			}
	}

	@Test
	public void bookmarksJumpToTheirPageInNetAndLocalBooks() throws Exception {
		AppConfig.volumeSwitch = true;
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 2);
		waitPage(a, CH2);
		mark(a);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitPage(a, CH3);
		mark(a);
		jumpTo(a, CH2);
		waitPage(a, CH2);
		opened.get(0).pause().stop().destroy();

		BookReadActivity b = openFromShelf(shelfTxt());
		String first = text(waitPage(b, "Chapter 1"));
		String second = turn(b, KeyEvent.KEYCODE_VOLUME_DOWN);
		mark(b);
		turn(b, KeyEvent.KEYCODE_VOLUME_UP);
		jumpTo(b, second);
		String shown = first;
		for (int i = 0; i < 100 && shown.equals(first); i++) {
			run(b, 50);
			PageView pv = pageView(b.getWindow().getDecorView());
			if (pv != null && pv.getFirstPage() != null)
				shown = text(pv.getFirstPage());
		}
		// the text is laid out afresh from the mark's place, so the page shown holds that place
		assertTrue(shown, at(shown) <= at(second) && at(second) < at(shown) + shown.replaceAll("\\s", "").length());
	}

	@Test
	public void catalogueJumpsToAChapter() throws Exception {
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		waitPage(a, CH1);
		a.setCurScreen(BookReadActivity.SCREEN_HELPVIEW);
		run(a, 1500);
		ListView list = find(find(a.getReadHelpView(), BookDirView.class), ListView.class);
		// the newest-chapter header, then the three chapters (4008)
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("The Orchard Today"));
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getAdapter().getItemId(3));
		waitPage(a, CH3);
		assertEquals("3", a.getController().getPageLabel());
	}

	/** The catalogue's download button fetches the whole book; its chapters then open with the server gone. */
	@Test
	public void wholeBookDownloadReadsOffline() throws Exception {
		BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
		waitPage(a, CH1);
		// the chapters read ahead are dropped from the cache, as if it had been cleared
		for (int i = 0; i < 100 && !AppStorage.chapterExists(a, 1004, 3); i++)
			run(a, 50);
		AppStorage.deleteChapter(a, 1004, 2);
		AppStorage.deleteChapter(a, 1004, 3);
		a.setCurScreen(BookReadActivity.SCREEN_HELPVIEW);
		run(a, 1500);
		BookDirView dir = find(a.getReadHelpView(), BookDirView.class);
		find(dir, android.widget.Button.class).performClick();
		String done = a.getString(R.string.book_chapter_download_complete);
		for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(done); i++)
			run(a, 100);
		assertTrue(ShadowToast.getTextOfLatestToast() + " " + server.requests(), ShadowToast.getTextOfLatestToast().endsWith(done));
		server.stop();
		ListView list = find(dir, ListView.class);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getAdapter().getItemId(3));
		waitPage(a, CH3);
	}

	/** A book whose download the server refused ("does not exist") can be asked for again. */
	@Test
	public void aRefusedBookDownloadIsAskedForAgain() throws Exception {
		// the user taps download again after "book does not exist" and the app asks the server again
		ChapterManager.getInstance().downloadBook(9999);
		for (int i = 0; i < 100 && ChapterManager.getInstance().isBookRequested(9999); i++)
			run(null, 50);
		ChapterManager.getInstance().downloadBook(9999);
		for (int i = 0; i < 100 && Collections.frequency(server.requests(), "funid=4522") < 2; i++)
			run(null, 50);
		assertEquals(2, Collections.frequency(server.requests(), "funid=4522"));
	}

	/** Leaving a book that is not on the shelf asks to add it; yes puts it on the shelf and closes the reader. */
	@Test
	public void leavingAskedToAddTheBookToTheShelf() throws Exception {
		BookReadActivity a = openNet(1012, "Harbour of Kings", 1);
		waitPage(a, "");
		assertEquals(8, BookDao.getInstance().findBook(1012).flag);
		key(a, KeyEvent.KEYCODE_BACK);
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof com.norrobex.view.dialog.TipDialog && ask.isShowing());
		assertFalse(a.isFinishing());
		ask.findViewById(R.id.button_ok).performClick();
		run(a, 300);
		assertTrue(a.isFinishing());
		assertEquals(6, BookDao.getInstance().findBook(1012).flag);
		// the detail page's record went on the shelf: no second record, so the shelf lists the book once
		int records = 0;
		for (BookRecord r : BookDao.getInstance().getAll())
			records += r.path.equals("1012") ? 1 : 0;
		assertEquals(1, records);
	}

	private String localText;

	/** A TXT of two chapters under the app's storage, stored as an opened file is (BookDao.createRecord). */
	private BookshelfItem shelfTxt() throws Exception {
		File dir = new File(StorageUtil.getAppDataPath());
		dir.mkdirs();
		File book = new File(dir, "orchard.txt");
		StringBuilder sb = new StringBuilder();
		for (int ch = 1; ch <= 2; ch++) {
			sb.append("Chapter ").append(ch).append("\n");
			for (int i = 0; i < 5; i++)
				sb.append("Line ").append(ch).append('.').append(i).append(" of the local book, long enough to wrap on a phone screen.\n");
		}
		localText = sb.toString();
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(localText.getBytes("UTF-8"));
		}
		BookRecord record = BookDao.getInstance().createRecord("orchard", book.getPath(),
				BookFile.getFormatByExtension(book.getPath()));
		return shelfItem(BookDao.getInstance().insertRecord(record));
	}

	/** The shelf's item for a stored book, as CloudSyncManager builds its list. */
	private static BookshelfItem shelfItem(long id) throws Exception {
		java.lang.reflect.Method m = CloudSyncManager.class.getDeclaredMethod("toBookshelfItem", BookRecord.class);
		m.setAccessible(true);
		return (BookshelfItem) m.invoke(CloudSyncManager.getInstance(), BookDao.getInstance().queryRecord(id));
	}

	private BookReadActivity openFromShelf(BookshelfItem item) throws Exception {
		assertTrue(CloudSyncManager.getInstance().openBook(host, item));
		return reader(next(host)).get();
	}

	/** Where the page's text starts in the book (white space left out: a soft line break drops its space). */
	private int at(String page) {
		int i = localText.replaceAll("\\s", "").indexOf(page.replaceAll("\\s", ""));
		assertTrue("not a piece of the book: " + page, i >= 0);
		return i;
	}

	@Test
	public void localTxtOpensFromTheShelf() throws Exception {
		BookReadActivity a = openFromShelf(shelfTxt());
		PageRenderer first = waitPage(a, "Chapter 1Line 1.0 of the local book");
		assertTrue(first.getItems().size() > 2);
		assertEquals(7, a.getController().getPageType());
	}

	@Test
	public void localPagesCoverTheTextOnceInOrderAndTurnBack() throws Exception {
		AppConfig.volumeSwitch = true;
		BookReadActivity a = openFromShelf(shelfTxt());
		List<String> pages = new ArrayList<>();
		pages.add(text(waitPage(a, "Chapter 1")));
		for (String p; (p = turn(a, KeyEvent.KEYCODE_VOLUME_DOWN)) != null; )
			pages.add(p);
		assertTrue(pages.size() > 3);
		assertEquals(localText.replaceAll("\\s", ""), String.join("", pages).replaceAll("\\s", ""));
		// back to the start through the same pages
		for (int i = pages.size() - 2; i >= 0; i--)
			assertEquals(pages.get(i), turn(a, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(turn(a, KeyEvent.KEYCODE_VOLUME_UP));
	}

	@Test
	public void localBookComesBackAtThePositionLeft() throws Exception {
		AppConfig.volumeSwitch = true;
		BookshelfItem item = shelfTxt();
		BookReadActivity a = openFromShelf(item);
		waitPage(a, "Chapter 1");
		turn(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		String left = turn(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		opened.get(0).pause().stop().destroy();

		// the page shown again holds the place where the page left began
		BookReadActivity b = openFromShelf(shelfItem(item.getBookType()));
		waitPage(b, "");
		String back = text(pageView(b.getWindow().getDecorView()).getFirstPage());
		assertTrue(at(back) > 0);
		assertTrue(at(back) <= at(left) && at(left) < at(back) + back.replaceAll("\\s", "").length());
	}

	private void tap(BookReadActivity a, float x) throws Exception {
		View v = (View) pageView(a.getWindow().getDecorView());
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * x, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * x, v.getHeight() / 2, 0));
		run(a, 100);
	}

	/** The slide styles: horizontal for a net book; vertical, which HTML chapters refuse (isTipSuppressed), for a TXT. */
	@Test
	public void slideStylesTurnPages() throws Exception {
		AppConfig.volumeSwitch = true;
		String style = AppConfig.pageTurnStyle;
		try {
			AppConfig.pageTurnStyle = "\u6c34\u5e73\u6ed1\u5c4f";
			BookReadActivity a = openNet(1004, "Letters from the Orchard", 1);
			waitPage(a, CH1);
			assertTrue(pageView(a.getWindow().getDecorView()) instanceof HorizontalPageView);
			// a tap on the right third turns forward, one on the left third back
			tap(a, 0.9f);
			waitPage(a, CH2);
			tap(a, 0.1f);
			waitPage(a, CH1);
			opened.get(0).pause().stop().destroy();

			AppConfig.pageTurnStyle = "\u4e0a\u4e0b\u6ed1\u5c4f";
			BookReadActivity b = openFromShelf(shelfTxt());
			String first = text(waitPage(b, "Chapter 1"));
			assertTrue(pageView(b.getWindow().getDecorView()) instanceof VerticalPageView);
			// a drag up slides the next page in
			View v = (View) pageView(b.getWindow().getDecorView());
			long t = android.os.SystemClock.uptimeMillis();
			float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 6; i++)
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - v.getHeight() * 0.1f * i, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.6f, 0));
			String second = turned(b, first);
			assertTrue(at(second) > at(first));
			assertEquals(first, turn(b, KeyEvent.KEYCODE_VOLUME_UP));
		} finally {
			AppConfig.pageTurnStyle = style;
		}
	}

	/** A local book's menu has the progress bar: a touch on it jumps to that share of the book. */
	@Test
	public void progressBarJumpsWithinALocalBook() throws Exception {
		BookReadActivity a = openFromShelf(shelfTxt());
		waitPage(a, "Chapter 1");
		key(a, KeyEvent.KEYCODE_MENU);
		android.widget.SeekBar bar = a.findViewById(R.id.seek_progress);
		assertTrue(bar.isShown());
		long t = android.os.SystemClock.uptimeMillis();
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.7f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		assertEquals(70, bar.getProgress(), 2);
		key(a, KeyEvent.KEYCODE_MENU);
		String shown = null;
		for (int i = 0; i < 100 && (shown == null || shown.startsWith("Chapter 1")); i++) {
			run(a, 50);
			shown = text(pageView(a.getWindow().getDecorView()).getFirstPage());
		}
		// the page holding the place 70% into the text
		int length = localText.replaceAll("\\s", "").length(), place = length * 7 / 10;
		assertTrue(shown, at(shown) <= place && place < at(shown) + shown.replaceAll("\\s", "").length() + length / 10);
	}

	/** The settings panel's orientation item turns a local book's reader to landscape. */
	@Test
	public void orientationItemTurnsTheReader() throws Exception {
		int mode = AppConfig.canvasMode;
		try {
			BookReadActivity a = openFromShelf(shelfTxt());
			waitPage(a, "Chapter 1");
			key(a, KeyEvent.KEYCODE_MENU);
			a.findViewById(R.id.tvSetting).performClick();
			a.findViewById(R.id.tvOrientation).performClick();
			run(a, 300);
			assertEquals(1, AppConfig.canvasMode);
			assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		} finally {
			AppConfig.canvasMode = mode;
		}
	}
}
