package com.jb.pagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.app.storage.StorageUtil;
import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.jb.reader.search.EncodingDetector;
import com.jb.reader.search.KeywordSearcher;
import com.jb.reader.search.SearchListener;

/**
 * Each local format opened as the shelf opens it: the type from the extension, BookCache.getBook,
 * then the page at chapter 0, offset 0 (ReaderController.resolveEntry for a book not read yet).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFormatsTest {

	private static final String ZH = "第一章 春天的故事\n山下的村子里住着一位老人，他每天早上都去河边看日出。\n";

	private static int nextId = 901;

	private File file(String name, byte[] data) throws Exception {
		File dir = new File(StorageUtil.getAppDataPath(), "import");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	private static BookFile open(File f) {
		BookFile book = BookCache.getInstance().getBook(nextId++, BookFile.getFormatByExtension(f.getPath()), f.getPath());
		assertNotNull("not opened: " + f, book);
		return book;
	}

	private static String firstPage(BookFile book) {
		PageItem page = book.findPage(0, 0);
		assertNotNull(page);
		return (String) page.payload;
	}

	@Test
	public void txtInGbkAndUtf8ShowsItsChineseText() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 20; i++)
			sb.append(ZH);
		String text = sb.toString();
		File gbk = file("spring-gbk.txt", text.getBytes("GBK"));
		File utf8 = file("spring-utf8.txt", text.getBytes(StandardCharsets.UTF_8));
		assertEquals("GBK", EncodingDetector.detectEncoding(gbk.getPath()));
		assertEquals("utf-8", EncodingDetector.detectEncoding(utf8.getPath()));
		assertEquals(text, firstPage(open(gbk)));
		assertEquals(text, firstPage(open(utf8)));
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static String xhtml(String title, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
				+ title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}

	private static String navPoint(int n, String title, String src) {
		return "<navPoint id=\"n" + n + "\" playOrder=\"" + n + "\"><navLabel><text>" + title
				+ "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
	}

	@Test
	public void epubShowsItsFirstChapterAndOutlineTitles() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
					+ "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
					+ "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
					+ "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>River</dc:title></metadata>"
					+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
					+ "version=\"2005-1\"><navMap>" + navPoint(1, "第一章 河边", "text/ch1.xhtml")
					+ navPoint(2, "Chapter Two", "text/ch2.xhtml#top") + "</navMap></ncx>");
			put(zip, "OEBPS/text/ch1.xhtml", xhtml("第一章 河边", "老人每天早上都去河边看日出。"));
			put(zip, "OEBPS/text/ch2.xhtml", xhtml("Chapter Two", "The boat came back at noon."));
		}
		BookFile book = open(file("river.epub", bytes.toByteArray()));
		assertTrue(book instanceof EpubBook);
		String first = firstPage(book);
		assertTrue(first, first.startsWith("第一章 河边"));
		assertTrue(first, first.contains("老人每天早上都去河边看日出。"));
		assertTrue(first, !first.contains("boat"));
		Outline outline = book.getOutline();
		assertEquals(Arrays.asList("第一章 河边", "Chapter Two"), outline.titles);
	}

	// ---- UMD, laid out as TileBitmapSource.readRecords reads it (little-endian)

	private static void tag(ByteArrayOutputStream out, int id, byte[] data) {
		out.write(0x23);
		out.write(id & 0xff);
		out.write(id >> 8);
		out.write(0);
		out.write(data.length + 5);
		out.write(data, 0, data.length);
	}

	private static void block(ByteArrayOutputStream out, int pageNum, byte[] data) {
		out.write(0x24);
		out.write(le(pageNum), 0, 4);
		out.write(le(data.length + 9), 0, 4);
		out.write(data, 0, data.length);
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static byte[] utf16(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	@Test
	public void umdShowsItsFirstPageAndChapterTitles() throws Exception {
		// paragraphs end in U+2029, which the reader turns into line breaks
		String ch1 = "第一章 山下\u2029村子里住着一位老人。\u2029", ch2 = "第二章 河边\u2029他每天早上都去河边。\u2029";
		byte[] content = utf16(ch1 + ch2);
		Deflater deflater = new Deflater();
		deflater.setInput(content);
		deflater.finish();
		byte[] packed = new byte[content.length + 64];
		packed = Arrays.copyOf(packed, deflater.deflate(packed));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(le(0xDE9A9B89), 0, 4);
		tag(out, 1, new byte[] { 1, 0, 0 }); // text book
		tag(out, 2, utf16("山下"));
		tag(out, 0x0B, le(content.length));
		// chapter offsets (bytes), then their titles: one block each, named by the tag's page number
		tag(out, 131, le(7001));
		byte[] offs = new byte[8];
		System.arraycopy(le(0), 0, offs, 0, 4);
		System.arraycopy(le(utf16(ch1).length), 0, offs, 4, 4);
		block(out, 7001, offs);
		tag(out, 132, le(7002));
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String t : new String[] { "第一章 山下", "第二章 河边" }) {
			titles.write(utf16(t).length);
			titles.write(utf16(t), 0, utf16(t).length);
		}
		block(out, 7002, titles.toByteArray());
		block(out, 7003, packed);
		out.write(0x23);
		out.write(le(0x0C), 0, 2);
		out.write(0);
		out.write(9);
		out.write(le(out.size() + 4), 0, 4);

		BookFile book = open(file("village.umd", out.toByteArray()));
		assertTrue(book instanceof TileBitmapSource);
		assertEquals((ch1 + ch2).replace('\u2029', '\n'), firstPage(book));
		assertEquals(Arrays.asList("第一章 山下", "第二章 河边"), book.getOutline().titles);
		assertEquals("第二章 河边", book.titleAt(0, utf16(ch1).length / 2 + 3));
	}

	/**
	 * The chapter search of an unindexed TXT book (KeywordSearcher, started by ReaderController):
	 * a title read across two 2048-char reads, a search for another book that cancels a running
	 * one, and a file that can't be opened.
	 */
	@Test
	public void txtChapterSearchReportsEachBooksTitles() throws Exception {
		StringBuilder sb = new StringBuilder("第一章 山下\n");
		while (sb.length() < 2030)
			sb.append("老人每天早上都去河边。\n");
		sb.append("a".repeat(2044 - sb.length())).append('\n');
		sb.append("第二章 河边\n他每天早上都去河边。\n");
		String path = file("river.txt", sb.toString().getBytes(StandardCharsets.UTF_8)).getPath();

		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		final CountDownLatch secondSearch = new CountDownLatch(1);
		SearchListener listener = new SearchListener() {
			public void onLineRead(String text, long offset, int bookId) {
				events.add(bookId + ":" + offset + ":" + text);
				try {
					secondSearch.await();
				} catch (InterruptedException e) {
				}
			}

			public void onSectionEnd(int bookId, long length) {
				events.add(bookId + ":end");
			}

			public void onSectionStop(int bookId, long position) {
				events.add(bookId + ":stop");
			}
		};
		KeywordSearcher searcher = new KeywordSearcher(RuntimeEnvironment.getApplication(), listener);
		searcher.startSearch(path, "utf-8", 0, 1, listener, null);
		assertEquals("1:0:第一章 山下\n", events.poll(5, TimeUnit.SECONDS));
		searcher.startSearch(path, "utf-8", 0, 2, listener, null);
		secondSearch.countDown();
		for (String expected : new String[] { "1:stop", "2:0:第一章 山下\n", "2:2045:第二章 河边\n", "2:end" })
			assertEquals(expected, events.poll(5, TimeUnit.SECONDS));

		searcher.startSearch(path + ".missing", "utf-8", 0, 3, listener, null);
		Thread worker = ReflectionHelpers.getField(searcher, "worker");
		for (int i = 0; i < 500 && (ReflectionHelpers.getField(searcher, "path") != null
				|| worker.getState() != Thread.State.WAITING); i++)
			Thread.sleep(10);
		assertNull(ReflectionHelpers.<String>getField(searcher, "path"));
		assertEquals(Thread.State.WAITING, worker.getState());
	}
}
