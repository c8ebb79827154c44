package com.norrobex.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.data.BookSummary;
import com.norrobex.protocol.response2.NewestListResponse;
import com.norrobex.setting2.LocalSettingStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the cloud shelf (4458) is merged into the local shelf, and the newest chapters (4456). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSyncMergeTest {
	private BookDao dao;

	private static void reset(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		reset(BookDao.class);
		reset(CloudSyncManager.class);
		reset(NewChapterStore.class);
		LocalSettingStore.getInstance().attachContext(RuntimeEnvironment.getApplication());
		AppConfig.setUserId("80000001");
		dao = BookDao.getInstance();
		dao.init(RuntimeEnvironment.getApplication());
	}

	private static BookSummary summary(int id, String name, String time, int pid, int fwi) throws Exception {
		return new BookSummary(new JSONObject().put("bookid", id).put("bookname", name)
				.put("imgid", "/covers/" + id + ".png").put("updatetime", time).put("pid", pid).put("fwi", fwi));
	}

	@Test
	public void anUnknownCloudBookIsPutOnTheShelf() throws Exception {
		CloudSyncManager.getInstance().mergeServerBooks(Arrays.asList(summary(1001, "The Lantern Keeper",
				"2026-12-01 10:00:00", 3, 120)));
		BookRecord r = dao.getBookById(1001);
		assertNotNull(r);
		assertEquals(6, r.flag);
		assertEquals("The Lantern Keeper", r.name);
		assertEquals(3, r.chapterId);
		assertEquals(120, r.charIndex);
		assertEquals("/covers/1001.png", r.coverImage);

		CloudSyncManager.getInstance().notifyRefresh(true);
		List<BookshelfItem> items = CloudSyncManager.getInstance().getShelfItems();
		assertEquals(1, items.size());
		assertTrue(items.get(0).isOnlineBook());
		assertEquals(1001, items.get(0).getBookType());
		assertEquals("The Lantern Keeper", items.get(0).getBookId());
	}

	@Test
	public void aLaterServerPositionReplacesTheLocalOne() throws Exception {
		dao.insertBook(1002, 6, "Salt and Iron", 1, 0, new Date(System.currentTimeMillis() - 86400000L * 30), "");
		CloudSyncManager.getInstance().mergeServerBooks(Arrays.asList(summary(1002, "Salt and Iron",
				"2099-01-01 00:00:00", 7, 55)));
		BookRecord r = dao.getBookById(1002);
		assertEquals(7, r.chapterId);
		assertEquals(55, r.charIndex);
	}

	@Test
	public void anOlderServerPositionOnlyRenames() throws Exception {
		dao.insertBook(1003, 6, "", 9, 300, new Date(), "");
		CloudSyncManager.getInstance().mergeServerBooks(Arrays.asList(summary(1003, "Glass Harbour",
				"2001-01-01 00:00:00", 2, 0)));
		BookRecord r = dao.getBookById(1003);
		assertEquals("Glass Harbour", r.name);
		assertEquals(9, r.chapterId);
		assertEquals(300, r.charIndex);
	}

	@Test
	public void newestChaptersSkipLocalFilesAndRaiseTheOffset() throws Exception {
		dao.saveBook(dao.createRecord("diary", "/sdcard/Books/diary.txt", 2));
		dao.insertBook(1001, 6, "The Lantern Keeper", 1, 0, new Date(), "");
		NewestListResponse newest = new NewestListResponse(
				"{\"funid\":4456,\"menulist\":[{\"bookid\":1001,\"menuid\":12}]}".getBytes("UTF-8"));
		CloudSyncManager.getInstance().handleData(new BaseRequest(4456), newest);
		assertEquals(12, dao.getBookById(1001).offset);

		// A smaller menu id never moves the offset back.
		newest = new NewestListResponse("{\"funid\":4456,\"menulist\":[{\"bookid\":1001,\"menuid\":4}]}".getBytes("UTF-8"));
		CloudSyncManager.getInstance().handleData(new BaseRequest(4456), newest);
		assertEquals(12, dao.getBookById(1001).offset);
	}

	@Test
	public void localBooksAreNotUploadedButListedForTheImportCheck() {
		dao.saveBook(dao.createRecord("diary", "/sdcard/Books/diary.txt", 2));
		dao.insertBook(1001, 6, "The Lantern Keeper", 1, 0, new Date(), "");
		List<BookRecord> local = CloudSyncManager.getInstance().getUploadableList();
		assertEquals(1, local.size());
		assertEquals("/sdcard/Books/diary.txt", local.get(0).path);
		assertFalse(CloudSyncManager.isSyncable(local.get(0)));
		assertTrue(CloudSyncManager.isSyncable(dao.getBookById(1001)));
	}

	@Test
	public void aLocalBookShowsItsFormatAndOpensAsAFile() {
		dao.saveBook(dao.createRecord("diary", "/sdcard/Books/diary.txt", 2));
		CloudSyncManager.getInstance().notifyRefresh(true);
		List<BookshelfItem> items = new ArrayList<BookshelfItem>(CloudSyncManager.getInstance().getShelfItems());
		assertEquals(1, items.size());
		assertFalse(items.get(0).isOnlineBook());
		assertEquals("/sdcard/Books/diary.txt", items.get(0).getFilePath());
		assertEquals("diary", items.get(0).getBookId());
	}
}
