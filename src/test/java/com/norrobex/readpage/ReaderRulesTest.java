package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jb.autoread.AutoReadController;
import com.norrobex.data.BookDao;
import com.norrobex.feedialog.FeeListAdapter;
import com.norrobex.feedialog.FeeListDialog;
import com.norrobex.notes.NoteCache;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.protocol.response2.FeeListResponse;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.UrlParams;
import com.norrobex.view.dialog.DialogActionListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the reader's features: auto-read speed steps, note ranges and the fee choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderRulesTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		LocalSettingStore.getInstance().attachContext(app);
		BookDao.getInstance().init(app);
		NoteCache.clear();
	}

	// ---- auto read ----------------------------------------------------------------------------

	@Test
	public void autoReadLevelIsTheTickInTensOfMillisecondsAndMovesByOne() {
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting", 36);
		AutoReadController auto = AutoReadController.getInstance();
		assertTrue(auto.isEnabled());
		assertEquals(36, auto.getAbsoluteLevel());
		auto.increaseLevel();
		assertEquals(37, auto.getAbsoluteLevel());
		auto.decreaseLevel();
		auto.decreaseLevel();
		assertEquals(35, auto.getAbsoluteLevel());

		// the slowest step is 120, the fastest 1
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting", 120);
		auto.increaseLevel();
		assertEquals(120, auto.getAbsoluteLevel());
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting", 1);
		auto.decreaseLevel();
		assertEquals(1, auto.getAbsoluteLevel());
	}

	@Test
	public void autoReadSwitchKeepsTheSpeed() {
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting", 40);
		AutoReadController auto = AutoReadController.getInstance();
		auto.toggleDirection();
		assertFalse(auto.isEnabled());
		assertEquals(40, auto.getAbsoluteLevel());
		// switched off, a step still changes the speed kept for later
		auto.increaseLevel();
		assertEquals(41, auto.getAbsoluteLevel());
		auto.toggleDirection();
		assertTrue(auto.isEnabled());
		assertEquals(41, auto.getAbsoluteLevel());
	}

	// ---- notes --------------------------------------------------------------------------------

	private static NoteInfo note(String book, int chapter, int begin, int end, String text) {
		NoteInfo n = new NoteInfo(book);
		n.setNoteDetails(chapter, 0, begin, end, 0, 0f, text, 0);
		assertEquals(end - begin + 1, text.length());
		return n;
	}

	private static String digits(int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i <= to; i++) {
			sb.append((char) ('a' + i % 26));
		}
		return sb.toString();
	}

	@Test
	public void overlappingAndTouchingNotesMergeIntoOne() {
		String book = "rules-" + System.nanoTime();
		assertTrue(NoteCache.getChapterNotes(book, 3).isEmpty());

		NoteCache.updateNote(note(book, 3, 10, 20, digits(10, 20)));
		NoteInfo second = note(book, 3, 15, 30, digits(15, 30));
		second.setRemark("mine");
		NoteCache.updateNote(second);
		List<NoteInfo> notes = NoteCache.getChapterNotes(book, 3);
		assertEquals(1, notes.size());
		assertEquals(10, notes.get(0).getAbsoluteBegin());
		assertEquals(30, notes.get(0).getAbsoluteEnd());
		assertEquals(digits(10, 30), notes.get(0).getContent());

		// right after the end: joined too
		NoteCache.updateNote(note(book, 3, 31, 35, digits(31, 35)));
		notes = NoteCache.getChapterNotes(book, 3);
		assertEquals(1, notes.size());
		assertEquals(digits(10, 35), notes.get(0).getContent());
		assertEquals("mine", notes.get(0).getRemark());

		// a gap keeps them apart; another chapter does not mix in
		NoteCache.updateNote(note(book, 3, 40, 44, digits(40, 44)));
		assertEquals(2, NoteCache.getChapterNotes(book, 3).size());
		assertEquals(2, BookDao.getInstance().getNotes(book, 3).size());
		assertEquals(0, BookDao.getInstance().getNotes(book, 5).size());

		NoteCache.deleteNotes(BookDao.getInstance().getNotes(book, 3));
		assertEquals(0, BookDao.getInstance().getNotes(book, 3).size());
	}

	@Test
	public void sameRangeOnlyChangesColourAndRemark() {
		String book = "rules-" + System.nanoTime();
		NoteCache.getChapterNotes(book, 1);
		NoteCache.updateNote(note(book, 1, 0, 4, "abcde"));
		NoteInfo again = note(book, 1, 0, 4, "abcde");
		again.setColorType(3);
		again.setRemark("remark");
		NoteCache.updateNote(again);
		List<NoteInfo> stored = BookDao.getInstance().getNotes(book, 1);
		assertEquals(1, stored.size());
		assertEquals(3, stored.get(0).getColorType());
		assertEquals("remark", stored.get(0).getRemark());
	}

	@Test
	public void markingInsideANoteKeepsTheEnclosingNote() {
		// the user marks a few words inside a note: the note keeps its whole text and its remark
		String book = "rules-" + System.nanoTime();
		NoteCache.getChapterNotes(book, 2);
		NoteInfo outer = note(book, 2, 10, 30, digits(10, 30));
		outer.setRemark("mine");
		NoteCache.updateNote(outer);
		NoteCache.updateNote(note(book, 2, 15, 20, digits(15, 20)));
		List<NoteInfo> stored = BookDao.getInstance().getNotes(book, 2);
		assertEquals(1, stored.size());
		assertEquals(digits(10, 30), stored.get(0).getContent());
		assertEquals("mine", stored.get(0).getRemark());
	}

	// ---- fee choice ---------------------------------------------------------------------------

	static final class Owner implements DialogActionListener {
		final FeeListResponse data;
		String url;

		Owner(FeeListResponse data) {
			this.data = data;
		}

		public Object getData(String type) {
			return FeeListDialog.TAG.equals(type) ? data : null;
		}

		public void onClick(DialogInterface dialog, int dialogType, int id, String data) {
			url = data;
		}

		public void onCancel(DialogInterface dialog) {
		}

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return false;
		}
	}

	private static FeeListResponse fees() throws Exception {
		String json = "{\"href\":\"http://127.0.0.1:1/book60/auto?fee=&bookid=1001&p=2\",\"balance\":\"3\","
				+ "\"pname\":\"The Logbook\",\"feelist\":["
				+ "{\"msg\":\"This chapter\",\"money\":5,\"isable\":1,\"value\":\"1_5_1001_2_1_5\",\"orderid\":\"a\",\"buycount\":1},"
				+ "{\"msg\":\"Rest\",\"money\":10,\"isable\":1,\"value\":\"2_10_1001_2_1_10\",\"orderid\":\"b\",\"buycount\":2},"
				+ "{\"msg\":\"Closed\",\"money\":1,\"isable\":0,\"value\":\"1_1_1001_2_1_1\",\"orderid\":\"c\",\"buycount\":1}]}";
		return new FeeListResponse(json.getBytes("UTF-8"));
	}

	@Test
	public void choosingAFeeItemAsksForThatPurchase() throws Exception {
		Owner owner = new Owner(fees());
		FeeListAdapter adapter = new FeeListAdapter(app, null, owner);
		assertEquals(3, adapter.getCount());

		adapter.onItemClick(null, null, 1, 1);
		assertNotNull(owner.url);
		assertEquals(4010, UrlParams.getInt(owner.url, "funid"));
		assertEquals("2_10_1001_2_1_10", UrlParams.getString(owner.url, "fee"));
		assertEquals(2, UrlParams.getInt(owner.url, "buycount"));
		assertEquals(10, UrlParams.getInt(owner.url, "money"));
		assertEquals(1001, UrlParams.getInt(owner.url, "bookid"));
		assertEquals(2, UrlParams.getInt(owner.url, "p"));
		assertEquals(1, UrlParams.getInt(owner.url, "isuser"));
		// auto-buy starts on
		assertEquals(1, UrlParams.getInt(owner.url, "auto"));

		owner.url = null;
		adapter.setAutoFlag((byte) 0);
		adapter.onItemClick(null, null, 0, 0);
		assertEquals(0, UrlParams.getInt(owner.url, "auto"));
		assertEquals(1, UrlParams.getInt(owner.url, "buycount"));

		// an item that can't be bought asks for nothing
		owner.url = null;
		adapter.onItemClick(null, null, 2, 2);
		assertNull(owner.url);
	}
}
