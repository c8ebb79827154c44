package com.norrobex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.jb.reader.model.MarkedBook;
import com.norrobex.AppConfig;
import com.norrobex.database.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shelf database: adding and finding books, the reading position, bookmarks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDaoTest {
	private BookDao dao;

	@Before
	public void setUp() throws Exception {
		Field f = BookDao.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		AppConfig.setUserId("80000001");
		dao = BookDao.getInstance();
		dao.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void onlineBooksAreFoundByServerIdAndALocalFileIsSavedOnce() {
		long id = dao.addBook(1001, "Night Train", "/covers/1001.png");
		BookRecord r = dao.findBook(1001);
		assertEquals(id, r.id);
		assertEquals(6, r.flag);
		assertEquals("Night Train", r.name);
		assertEquals("80000001", r.ggNum);
		assertNull(dao.findBook(1002));

		long local = dao.saveBook(dao.createRecord("notes", "/sdcard/books/notes.txt", 1));
		assertEquals(local, dao.saveBook(dao.createRecord("notes", "/sdcard/books/notes.txt", 1)));
		assertEquals(2, dao.getAll().size());
	}

	@Test
	public void progressGoesToTheBookBeingRead() {
		long first = dao.addBook(1001, "Night Train", "");
		dao.addBook(1002, "Salt Roads", "");
		// nothing is being read yet
		dao.saveProgress(9, "Chapter 9", 1, 1, 0.9f, 10);
		assertEquals(0, dao.findBook(1001).chapterId);

		dao.getBook(first); // the reader opens it by its local id
		dao.saveProgress(3, "Chapter 3", 120, 2, 0.25f, 60);
		dao.findByBookId(1002); // the chapter page opens it by its server id
		dao.saveProgress(5, "Chapter 5", 7, 0, 0.5f, 30);

		BookRecord r = dao.findBook(1001);
		assertEquals(3, r.chapterId);
		assertEquals(120, r.charIndex);
		assertEquals(2, r.segmentId);
		assertEquals(0.25f, r.progress, 0.0001f);
		assertEquals(5, dao.findBook(1002).chapterId);
	}

	@Test
	public void bookmarksBelongToTheirBookNewestFirst() throws Exception {
		long book = dao.addBook(1001, "Night Train", "");
		long other = dao.addBook(1002, "Salt Roads", "");
		dao.getBook(other);
		dao.addBookmark(1, 1, 0, 0, 0.01f, "Other book");
		dao.getBook(book);
		long older = dao.addBookmark(2, 40, 0, 1, 0.1f, "Chapter 2");
		Thread.sleep(5);
		long newer = dao.addBookmark(4, 80, 0, 0, 0.3f, "Chapter 4");

		MarkedBook info = dao.loadBookInfo((int) book);
		assertEquals("Night Train", info.title);
		assertEquals(2, info.marks.size());
		assertEquals(newer, info.marks.get(0).id);
		assertEquals(4, info.marks.get(0).chapterId);
		assertEquals(80, info.marks.get(0).charIndex);
		assertEquals("Chapter 4", info.marks.get(0).text);
		assertEquals(older, info.marks.get(1).id);
		assertEquals(1, info.marks.get(1).segmentId);

		dao.deleteReadMark(newer);
		assertEquals(1, dao.loadBookInfo((int) book).marks.size());
		assertNull(dao.loadBookInfo(9999));
	}

	/** The old database's one connection (DatabaseHelper, read by the import): every caller waiting for it gets it in turn. */
	@Test
	public void everyCallerWaitingForTheOldDatabaseGetsIt() throws Exception {
		final DatabaseHelper helper = new DatabaseHelper();
		final String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.db").getPath();
		helper.openDatabase(path);
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < waiters.length; i++) {
			waiters[i] = new Thread(() -> {
				helper.openDatabase(path);
				helper.unlock();
			});
			waiters[i].setDaemon(true);
			waiters[i].start();
		}
		for (Thread t : waiters)
			while (t.getState() != Thread.State.WAITING)
				Thread.sleep(5);
		helper.unlock();
		for (Thread t : waiters) {
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}
}
