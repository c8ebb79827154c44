package jb.activity.mbook.business.bookimport.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jb.activity.mbook.business.bookimport.ImportFileInfo;

import org.junit.Test;

/** The import result orders: 0 by name (initial), 1 by size (largest first), 2 by date (newest first). */
public class BookSorterTest {

	private static ImportFileInfo file(String name, String date, long size) {
		return new ImportFileInfo(name, "/sdcard/Books/" + name + ".txt", date, 2, size, false);
	}

	private static ArrayList<ImportFileInfo> files() {
		ArrayList<ImportFileInfo> l = new ArrayList<ImportFileInfo>();
		l.add(file("Cherry", "2026-01-03 10:00:00", 300000));
		l.add(file("apple", "2026-03-01 08:00:00", 120000));
		l.add(file("Banana", "2025-12-24 22:00:00", 900000));
		l.add(file("date", "2026-02-14 12:30:00", 51200));
		return l;
	}

	private static List<String> names(List<ImportFileInfo> l) {
		List<String> n = new ArrayList<String>();
		for (ImportFileInfo f : l) {
			n.add(f.getName());
		}
		return n;
	}

	@Test
	public void byNameFollowsTheInitialWhateverTheCase() {
		assertEquals(Arrays.asList("apple", "Banana", "Cherry", "date"),
				names(BookSorter.getInstance().sort(0, files())));
	}

	@Test
	public void byNamePutsChineseTitlesUnderTheirPinyinInitial() {
		ArrayList<ImportFileInfo> l = files();
		l.add(file("\u6597\u7834\u82cd\u7a79", "2026-01-01 00:00:00", 60000)); // D
		l.add(file("\u767d\u591c\u884c", "2026-01-01 00:00:00", 60000)); // B
		List<String> sorted = names(BookSorter.getInstance().sort(0, l));
		assertEquals(6, sorted.size());
		assertEquals("apple", sorted.get(0));
		assertTrue(sorted.indexOf("\u767d\u591c\u884c") < sorted.indexOf("Cherry"));
		assertTrue(sorted.indexOf("Cherry") < sorted.indexOf("\u6597\u7834\u82cd\u7a79"));
	}

	@Test
	public void bySizeLargestFirst() {
		assertEquals(Arrays.asList("Banana", "Cherry", "apple", "date"),
				names(BookSorter.getInstance().sort(1, files())));
	}

	@Test
	public void byDateNewestFirst() {
		assertEquals(Arrays.asList("apple", "date", "Cherry", "Banana"),
				names(BookSorter.getInstance().sort(2, files())));
	}

	@Test
	public void manyFilesOfOneSizeSortWithoutBreakingTheComparatorContract() {
		ArrayList<ImportFileInfo> l = new ArrayList<ImportFileInfo>();
		for (int i = 0; i < 200; i++) {
			l.add(file("book" + i, "2026-01-01 00:00:00", i % 3 == 0 ? 70000 : 80000));
		}
		ArrayList<ImportFileInfo> sorted = BookSorter.getInstance().sort(1, l);
		assertEquals(200, sorted.size());
		assertEquals(80000, sorted.get(0).getFileSize());
		assertEquals(70000, sorted.get(199).getFileSize());
	}
}
