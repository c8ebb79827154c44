package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.EditText;
import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextLine;
import com.jb.reader.ui.TextMeasurer;
import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.notes.BookNoteActivity;
import com.norrobex.notes.NoteCache;
import com.norrobex.notes.ReadingNoteActivity;
import com.norrobex.slidemenu.BookShelfSlideMenuView;
import com.norrobex.notes.NoteEditDialog;
import com.norrobex.notes.NoteEditableListView;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.view.NavigationView;

/** Notes: a selection in the page and its popup, the notes tab of the help view, the list of books with notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderNotesTest extends ReaderTestBase {
	@Before
	public void setUp() throws Exception {
		NoteCache.clear();
		// the database outlives a test: the book starts without notes
		BookRecord record = BookDao.getInstance().findBook(1004);
		if (record != null)
			BookDao.getInstance().deleteBookNotes(String.valueOf(record.id));
	}

	private BookReadActivity open(int bookId, String name) throws Exception {
		return openNet(bookId, name, 1);
	}

	private View pageView(BookReadActivity a) {
		return (View) pageView(a.getWindow().getDecorView());
	}

	private float y(PageRenderer page, TextLine line) {
		return page.toCanvasY(line.top) + line.fontSize / 2;
	}

	/** A long press (held past the long-press time) on the line at x, then the finger drags the handle to x2 and lifts. */
	private void select(BookReadActivity a, PageRenderer page, TextLine line, float x, float x2) throws Exception {
		View v = pageView(a);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y(page, line), 0));
		run(a, 700);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y(page, line), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y(page, line), 0));
		run(a, 100);
	}

	private void tap(BookReadActivity a, PageRenderer page, TextLine line, float x) throws Exception {
		View v = pageView(a);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y(page, line), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y(page, line), 0));
		run(a, 200);
	}

	/** The note popup on screen: its action row. */
	private View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no note popup", p != null && p.isShowing());
		return p.getContentView();
	}

	/** Pixels of the colour from the top of the line to the top of the next one, as the page view draws them. */
	private int pixels(BookReadActivity a, PageRenderer page, int line, int colour) {
		View v = pageView(a);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		TextLine l = page.getItems().get(line);
		// the page is drawn into a 565 buffer first
		Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		one.eraseColor(colour);
		colour = one.getPixel(0, 0);
		int n = 0;
		for (int y = (int) page.toCanvasY(l.top); y < page.toCanvasY(page.getItems().get(line + 1).top); y++)
			for (int x = (int) l.left; x < l.left + l.textWidth; x++)
				if (b.getPixel(x, y) == colour)
					n++;
		return n;
	}

	private List<NoteInfo> notes() {
		return BookDao.getInstance().getNotes(String.valueOf(BookDao.getInstance().findBook(1004).id), -1);
	}

	@Test
	public void aSelectionIsUnderlinedRecolouredAndRemarked() throws Exception {
		BookReadActivity a = open(1004, "Letters from the Orchard");
		PageRenderer page = waitPage(a, "Lina bought the crate");
		TextLine line = page.getItems().get(1);
		int colour = TextMeasurer.getInstance().getTheme().getColor(201);
		int before = pixels(a, page, 1, colour);

		select(a, page, line, line.left + 2, line.left + line.textWidth / 2);
		View row = popup();
		// a new selection offers no colours (they are for stored notes)
		assertEquals(View.GONE, row.findViewById(R.id.ly_color).getVisibility());
		row.findViewById(R.id.notes_line).performClick();
		run(a, 200);
		List<NoteInfo> notes = notes();
		assertEquals(1, notes.size());
		String content = notes.get(0).getContent();
		assertTrue(content, content.length() > 3 && line.getText().startsWith(content));
		assertTrue(pixels(a, page, 1, colour) > before + 100);

		// a tap on the note offers its colours
		tap(a, page, line, line.left + 2);
		row = popup();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_color).getVisibility());
		((RadioButton) row.findViewById(R.id.notes_color3)).setChecked(true);
		run(a, 200);
		assertEquals(203, notes().get(0).getColorType());
		// and the page draws it in that colour, not the first one
		int third = TextMeasurer.getInstance().getTheme().getColor(203);
		assertTrue(third != colour && pixels(a, page, 1, third) > 100);

		// the remark: the editor shows the note's text and keeps what is typed
		tap(a, page, line, line.left + 2);
		popup().findViewById(R.id.notes_mark).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		assertTrue(editor instanceof NoteEditDialog && editor.isShowing());
		assertEquals(content, ((TextView) editor.findViewById(R.id.note_content)).getText().toString());
		((EditText) editor.findViewById(R.id.note_remark)).setText("kept for later");
		editor.findViewById(R.id.btnDone).performClick();
		run(a, 200);
		notes = notes();
		assertEquals(1, notes.size());
		assertEquals("kept for later", notes.get(0).getRemark());
		assertEquals(content, notes.get(0).getContent());
	}

	@Test
	public void aNoteIsCopiedAndCleared() throws Exception {
		BookReadActivity a = open(1004, "Letters from the Orchard");
		PageRenderer page = waitPage(a, "Lina bought the crate");
		TextLine line = page.getItems().get(2);
		int colour = TextMeasurer.getInstance().getTheme().getColor(201);
		int before = pixels(a, page, 2, colour);
		// clear on a new selection only ends it
		select(a, page, line, line.left + 2, line.left + line.textWidth / 2);
		popup().findViewById(R.id.color_clean).performClick();
		run(a, 200);
		assertTrue(notes().isEmpty());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		select(a, page, line, line.left + 2, line.left + line.textWidth / 2);
		popup().findViewById(R.id.notes_line).performClick();
		run(a, 200);
		String content = notes().get(0).getContent();

		tap(a, page, line, line.left + 2);
		popup().findViewById(R.id.notes_copy).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(content, clip.getText().toString());

		// clear deletes the stored note, and the page is drawn without it
		tap(a, page, line, line.left + 2);
		popup().findViewById(R.id.color_clean).performClick();
		run(a, 200);
		assertTrue(notes().isEmpty());
		assertEquals(before, pixels(a, page, 2, colour));
	}

	private void key(BookReadActivity a, int code) throws Exception {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		run(a, 100);
	}

	@Test
	public void theNotesTabListsTheBooksNotesAndJumpsToOne() throws Exception {
		AppConfig.volumeSwitch = true;
		BookReadActivity a = open(1004, "Letters from the Orchard");
		waitPage(a, "Lina bought the crate");
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		PageRenderer page = waitPage(a, "The replies went back");
		TextLine line = page.getItems().get(1);
		select(a, page, line, line.left + 2, line.left + line.textWidth / 2);
		popup().findViewById(R.id.notes_line).performClick();
		run(a, 200);
		String content = notes().get(0).getContent();
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		waitPage(a, "Lina bought the crate");

		// the menu's catalogue button opens the help view; its third tab holds the notes
		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.tvCata).performClick();
		run(a, 300);
		find(a.getReadHelpView(), NavigationView.class).findViewWithTag(2).performClick();
		run(a, 300);
		NoteEditableListView tab = find(a.getReadHelpView(), NoteEditableListView.class);
		ListView list = find(tab, ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row), texts(row).contains(content));
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		waitPage(a, "The replies went back");
		assertEquals("2", a.getController().getPageLabel());
	}

	private static NoteInfo note(long book, int chapter, int begin, String content) {
		NoteInfo n = new NoteInfo(String.valueOf(book));
		n.setNoteDetails(chapter, chapter, begin, begin + content.length() - 1, 0, 0f, content, chapter);
		n.setColorType(201);
		return n;
	}

	@Test
	public void theSlideMenuListsBooksWithNotesWhoseNotesAreEditedAndDeleted() throws Exception {
		long book = BookDao.getInstance().addBookWithState(7001, "The Ferry Notebook", "", 8);
		BookDao.getInstance().addNote(note(book, 1, 28, "auction for its wood"));
		BookDao.getInstance().addNote(note(book, 2, 5, "replies went"));

		new BookShelfSlideMenuView(host).findViewById(R.id.user_note_ly).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(ReadingNoteActivity.class.getName(), started.getComponent().getClassName());
		ReadingNoteActivity books = Robolectric.buildActivity(ReadingNoteActivity.class, started).setup().get();
		ListView list = find(books.getWindow().getDecorView(), ListView.class);
		// the book's row (other books may have notes too) shows its name and note count
		int i = 0;
		while (i < list.getAdapter().getCount()
				&& !texts(list.getAdapter().getView(i, null, list)).contains("[The Ferry Notebook]"))
			i++;
		assertTrue(i < list.getAdapter().getCount());
		View row = list.getAdapter().getView(i, null, list);
		assertTrue(texts(row), texts(row).contains("[2]"));
		list.performItemClick(row, i, list.getAdapter().getItemId(i));

		started = shadowOf(books).getNextStartedActivity();
		assertEquals(BookNoteActivity.class.getName(), started.getComponent().getClassName());
		BookNoteActivity notes = Robolectric.buildActivity(BookNoteActivity.class, started).setup().get();
		ListView rows = find(notes.getWindow().getDecorView(), ListView.class);
		// the header with the count, then one row a note
		assertEquals(3, rows.getAdapter().getCount());
		assertTrue(texts(notes.getWindow().getDecorView()).contains("[2]"));

		// edit: the remark typed is kept
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.notes_edit).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		assertTrue(editor instanceof NoteEditDialog && editor.isShowing());
		((EditText) editor.findViewById(R.id.note_remark)).setText("a reply at last");
		editor.findViewById(R.id.btnDone).performClick();
		run(null, 100);
		List<NoteInfo> stored = BookDao.getInstance().getNotes(String.valueOf(book), 2);
		assertEquals("a reply at last", stored.get(0).getRemark());
		assertTrue(texts(rows.getAdapter().getView(2, null, rows)).contains("a reply at last"));

		// delete: the row and the note go
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.notes_del).performClick();
		run(null, 100);
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(BookDao.getInstance().getNotes(String.valueOf(book), 1).isEmpty());
		assertEquals(1, BookDao.getInstance().getNotes(String.valueOf(book), -1).size());
	}
}
