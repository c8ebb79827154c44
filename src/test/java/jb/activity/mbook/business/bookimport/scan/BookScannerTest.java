package jb.activity.mbook.business.bookimport.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.setting2.LocalSettingStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jb.activity.mbook.business.bookimport.ImportFileInfo;
import jb.activity.mbook.business.bookimport.StoragePathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The import scans: the storage scan (types, minimum size, skipped folders, books already on the
 * shelf) and the scan of chosen folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookScannerTest {
	private File root;

	private static void reset(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private File file(String path, int size) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	@Before
	public void setUp() throws Exception {
		reset(BookDao.class);
		reset(CloudSyncManager.class);
		LocalSettingStore.getInstance().attachContext(RuntimeEnvironment.getApplication());
		BookDao.getInstance().init(RuntimeEnvironment.getApplication());
		root = new File(StoragePathUtil.getStoragePath());
		file("Books/big.txt", 60000);
		file("Books/small.txt", 1000);
		file("Books/novel.epub", 70000);
		file("Books/tale.umd", 80000);
		file("Books/paper.pdf", 90000);
		file(".hidden/secret.txt", 60000);
		file("Books/more/other.txt", 52000);
	}

	private static List<String> names(List<ImportFileInfo> l) {
		List<String> n = new ArrayList<String>();
		for (ImportFileInfo f : l) {
			n.add(f.getName());
		}
		Collections.sort(n);
		return n;
	}

	private static ImportFileInfo named(List<ImportFileInfo> l, String name) {
		for (ImportFileInfo f : l) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void onlyTheChosenTypesAboveTheMinimumSize() {
		DepthLimitedBookScanner s = new DepthLimitedBookScanner(new ArrayList<String>(Arrays.asList("txt", "epub")), 51200);
		ArrayList<ImportFileInfo> found = s.scanRoot();
		assertEquals(Arrays.asList("big", "novel", "other"), names(found));
		assertEquals(2, named(found, "big").getFileType());
		assertEquals(1, named(found, "novel").getFileType());
		assertEquals(60000, named(found, "big").getFileSize());
	}

	@Test
	public void sizeZeroTakesSmallFilesAndUmdIsAType() {
		DepthLimitedBookScanner s = new DepthLimitedBookScanner(new ArrayList<String>(Arrays.asList("txt", "epub", "umd")), 0);
		ArrayList<ImportFileInfo> found = s.scanRoot();
		assertEquals(Arrays.asList("big", "novel", "other", "small", "tale"), names(found));
		assertEquals(3, named(found, "tale").getFileType());
		assertTrue(s.getTxtCount() >= 3);
		assertEquals(1, s.getUmdCount());
	}

	@Test
	public void hiddenFoldersAreSkipped() {
		DepthLimitedBookScanner s = new DepthLimitedBookScanner(new ArrayList<String>(Arrays.asList("txt")), 0);
		for (ImportFileInfo f : s.scanRoot()) {
			assertFalse(f.getPath(), f.getPath().contains("/.hidden/"));
		}
	}

	@Test
	public void aBookAlreadyOnTheShelfIsMarkedImported() throws Exception {
		File big = new File(root, "Books/big.txt");
		BookDao.getInstance().saveBook(BookDao.getInstance().createRecord("big", big.getPath(), 2));
		DepthLimitedBookScanner s = new DepthLimitedBookScanner(new ArrayList<String>(Arrays.asList("txt")), 51200);
		ArrayList<ImportFileInfo> found = s.scanRoot();
		assertTrue(named(found, "big").isAlreadyImport());
		assertFalse(named(found, "other").isAlreadyImport());
	}

	@Test
	public void chosenFoldersAreScannedWithTheirSubfoldersAndChosenFilesKept() {
		ArrayList<ImportFileInfo> chosen = new ArrayList<ImportFileInfo>();
		File books = new File(root, "Books");
		File big = new File(books, "big.txt");
		chosen.add(new ImportFileInfo("big", big.getPath(), "2026-01-01 00:00:00", 2, big.length(), false));
		chosen.add(new ImportFileInfo("more", new File(books, "more").getPath(), "2026-01-01 00:00:00", -1, 1));
		RecursiveBookScanner s = new RecursiveBookScanner(chosen);
		assertEquals(Arrays.asList("big", "other"), names(s.scanRoot()));
	}

	@Test
	public void aFileReachedTwiceIsListedOnce() {
		ArrayList<ImportFileInfo> chosen = new ArrayList<ImportFileInfo>();
		File books = new File(root, "Books");
		chosen.add(new ImportFileInfo("Books", books.getPath(), "2026-01-01 00:00:00", -1, 5));
		chosen.add(new ImportFileInfo("more", new File(books, "more").getPath(), "2026-01-01 00:00:00", -1, 1));
		RecursiveBookScanner s = new RecursiveBookScanner(chosen);
		assertEquals(Arrays.asList("big", "novel", "other", "small", "tale"), names(s.scanRoot()));
	}

	@Test
	public void aFolderListingShowsSubfoldersAndBooksOnly() {
		DirectoryBookLister l = new DirectoryBookLister(new File(root, "Books").getPath());
		ArrayList<ImportFileInfo> found = l.scanRoot();
		List<String> n = names(found);
		assertTrue(n.toString(), n.containsAll(Arrays.asList("more", "big", "small", "novel", "tale")));
		assertFalse(n.contains("paper"));
		assertEquals(-1, named(found, "more").getFileType());
	}
}
