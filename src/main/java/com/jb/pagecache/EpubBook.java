package com.jb.pagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.jb.text.HtmlChapterParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An EPUB book: META-INF/container.xml names the OPF package, whose spine lists the chapters
 * (one page item each, end = spine index, depth 0, text payload) and whose NCX gives their
 * titles. Progress is counted in chars over all chapters.
 */
public class EpubBook extends BookFile {

	private final List<String> chapterPaths = new ArrayList<String>();
	private final List<String> chapterTitles = new ArrayList<String>();
	/** First char of each chapter in the whole book, plus the total at the end. */
	private int[] chapterStarts = null;
	private String coverPath = null;
	private Bitmap cover = null;
	private boolean parsed = false;
	private boolean valid = false;

	public EpubBook(int bookId, String path) {
		super(bookId, 1, path);
	}

	// ------------------------------------------------------------ reading the zip

	private static String parentOf(String p) {
		int i = p.lastIndexOf('/');
		return i < 0 ? "" : p.substring(0, i + 1);
	}

	/** Resolves href against the directory base, handling "./" and "../" and dropping "#id". */
	private static String resolve(String base, String href) {
		int hash = href.indexOf('#');
		if (hash >= 0) {
			href = href.substring(0, hash);
		}
		try {
			href = java.net.URLDecoder.decode(href, "UTF-8");
		} catch (Exception e) {
			// keep as is
		}
		String full = href.startsWith("/") ? href.substring(1) : base + href;
		List<String> parts = new ArrayList<String>();
		for (String part : full.split("/")) {
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (parts.size() > 0) {
					parts.remove(parts.size() - 1);
				}
			} else {
				parts.add(part);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(parts.get(i));
		}
		return sb.toString();
	}

	private Document readXml(ZipFile zip, String name) throws Exception {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream in = new SpaceReplacingInputStream(this, zip.getInputStream(entry));
		try {
			return builder.parse(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readBytes(ZipFile zip, String name) throws Exception {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			return null;
		}
		InputStream in = zip.getInputStream(entry);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Elements by tag name, with or without a namespace prefix. */
	private static List<Element> elements(Node root, String tag) {
		List<Element> out = new ArrayList<Element>();
		collect(root, tag, out);
		return out;
	}

	private static void collect(Node node, String tag, List<Element> out) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				String name = child.getNodeName();
				int colon = name.indexOf(':');
				if (colon >= 0) {
					name = name.substring(colon + 1);
				}
				if (name.equalsIgnoreCase(tag)) {
					out.add((Element) child);
				}
				collect(child, tag, out);
			}
		}
	}

	private static String textOf(Element e) {
		return e == null ? null : e.getTextContent().trim();
	}

	private synchronized void parse() {
		if (parsed) {
			return;
		}
		parsed = true;
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			Document container = readXml(zip, "META-INF/container.xml");
			if (container == null) {
				return;
			}
			String opfPath = null;
			for (Element rootfile : elements(container, "rootfile")) {
				opfPath = rootfile.getAttribute("full-path");
				if (opfPath != null && opfPath.length() > 0) {
					break;
				}
			}
			if (opfPath == null || opfPath.length() == 0) {
				return;
			}
			Document opf = readXml(zip, opfPath);
			if (opf == null) {
				return;
			}
			String base = parentOf(opfPath);
			HashMap<String, String> manifest = new HashMap<String, String>();
			String ncxPath = null;
			String coverId = null;
			for (Element meta : elements(opf, "meta")) {
				if ("cover".equals(meta.getAttribute("name"))) {
					coverId = meta.getAttribute("content");
				}
			}
			for (Element item : elements(opf, "item")) {
				String id = item.getAttribute("id");
				String href = resolve(base, item.getAttribute("href"));
				manifest.put(id, href);
				String type = item.getAttribute("media-type");
				if ("application/x-dtbncx+xml".equals(type)) {
					ncxPath = href;
				}
				if (id.equals(coverId) || item.getAttribute("properties").contains("cover-image")) {
					coverPath = href;
				}
			}
			List<Element> spines = elements(opf, "spine");
			if (ncxPath == null && spines.size() > 0) {
				ncxPath = manifest.get(spines.get(0).getAttribute("toc"));
			}
			for (Element ref : elements(opf, "itemref")) {
				String href = manifest.get(ref.getAttribute("idref"));
				if (href != null && !chapterPaths.contains(href)) {
					chapterPaths.add(href);
					chapterTitles.add(null);
				}
			}
			// titles from the NCX navigation points, by the file they point at
			if (ncxPath != null) {
				Document ncx = readXml(zip, ncxPath);
				if (ncx != null) {
					String ncxBase = parentOf(ncxPath);
					for (Element point : elements(ncx, "navPoint")) {
						List<Element> contents = elements(point, "content");
						List<Element> labels = elements(point, "text");
						if (contents.size() == 0 || labels.size() == 0) {
							continue;
						}
						String target = resolve(ncxBase, contents.get(0).getAttribute("src"));
						int index = chapterPaths.indexOf(target);
						if (index >= 0 && chapterTitles.get(index) == null) {
							chapterTitles.set(index, textOf(labels.get(0)));
						}
					}
				}
			}
			for (int i = 0; i < chapterTitles.size(); i++) {
				if (chapterTitles.get(i) == null || chapterTitles.get(i).length() == 0) {
					chapterTitles.set(i, String.valueOf(i + 1));
				}
			}
			valid = chapterPaths.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Text of chapter i, one paragraph a line; null when it cannot be read. */
	private String readChapter(int i) {
		if (i < 0 || i >= chapterPaths.size()) {
			return null;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			byte[] data = readBytes(zip, chapterPaths.get(i));
			if (data == null) {
				return null;
			}
			return HtmlChapterParser.toText(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Counts the chars of every chapter once, for progress. */
	private synchronized void countChapters() {
		if (chapterStarts != null) {
			return;
		}
		int[] starts = new int[chapterPaths.size() + 1];
		int total = 0;
		for (int i = 0; i < chapterPaths.size(); i++) {
			starts[i] = total;
			String text = readChapter(i);
			total += text == null ? 0 : text.length();
		}
		starts[chapterPaths.size()] = total;
		chapterStarts = starts;
	}

	private PageItem chapterPage(int index, int charIndex) {
		if (index < 0 || index >= chapterPaths.size()) {
			return null;
		}
		String text = readChapter(index);
		if (text == null) {
			return null;
		}
		PageItem page = new PageItem();
		page.setStart(bookId);
		page.setEnd(index);
		page.setDepth(0);
		page.kind = 1;
		page.payload = text;
		page.label = chapterTitles.get(index);
		page.pageIndex = 0;
		page.chapterIndex = Math.max(0, Math.min(charIndex, Math.max(0, text.length() - 1)));
		return page;
	}

	// ------------------------------------------------------------ BookFile

	@Override
	public void load() {
		parse();
	}

	@Override
	public void initialize() {
		parse();
		countChapters();
	}

	@Override
	public void close() {
		if (cover != null && !cover.isRecycled()) {
			cover.recycle();
		}
		cover = null;
	}

	@Override
	public Bitmap getCover() {
		if (cover == null && coverPath != null) {
			ZipFile zip = null;
			try {
				zip = new ZipFile(path);
				byte[] data = readBytes(zip, coverPath);
				if (data != null) {
					cover = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (zip != null) {
					try {
						zip.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cover;
	}

	/** One row per chapter, so a row's index is the chapter to open. */
	@Override
	public Outline getOutline() {
		parse();
		Outline outline = new Outline();
		for (int i = 0; i < chapterTitles.size(); i++) {
			outline.titles.add(chapterTitles.get(i));
			outline.offsets.add(0);
		}
		outline.valid = valid;
		return outline;
	}

	@Override
	public boolean isReady() {
		parse();
		return valid;
	}

	@Override
	public PageItem pageAtProgress(float progress) {
		initialize();
		int total = chapterStarts[chapterStarts.length - 1];
		int pos = (int) (progress * total);
		for (int i = chapterPaths.size() - 1; i >= 0; i--) {
			if (chapterStarts[i] <= pos) {
				return chapterPage(i, pos - chapterStarts[i]);
			}
		}
		return chapterPage(0, 0);
	}

	/** Chapter chapterIndex, opened at char charIndex. */
	@Override
	public PageItem pageAt(int chapterIndex, int charIndex) {
		return chapterPage(chapterIndex, Math.max(0, charIndex));
	}

	@Override
	public PageItem findPage(int chapterIndex, int charIndex) {
		return chapterPage(chapterIndex, Math.max(0, charIndex));
	}

	/** Pictures are not drawn from the book; its text pages hold none. */
	@Override
	public Bitmap renderPage(Object pageObj, int w, int h, int pageIndex, int depth) {
		return null;
	}

	@Override
	public PageItem pageAfter(PageItem page) {
		return page == null ? null : chapterPage(page.getEnd() + 1, 0);
	}

	@Override
	public PageItem previousPage(PageItem page) {
		return page == null ? null : chapterPage(page.getEnd() - 1, 0);
	}

	@Override
	public String titleAt(int chapterIndex, int offset) {
		if (chapterIndex >= 0 && chapterIndex < chapterTitles.size()) {
			return chapterTitles.get(chapterIndex);
		}
		return null;
	}

	@Override
	public float progressAt(int chapterIndex, int offset) {
		initialize();
		int total = chapterStarts[chapterStarts.length - 1];
		if (total <= 0) {
			return 1.0f;
		}
		int start = chapterIndex >= 0 && chapterIndex < chapterPaths.size() ? chapterStarts[chapterIndex] : 0;
		return Math.min(1.0f, (float) (start + offset) / total);
	}

	@Override
	public int lineCountAt(int chapterIndex, int offset) {
		return chapterIndex;
	}

	/** Nothing is stored between opens: the book is read again from its zip. */
	@Override
	public boolean supportsSelection() {
		return false;
	}

	/** Each page is a whole chapter. */
	@Override
	public boolean contains(PageItem page) {
		return page != null;
	}

	/** The last chapter ends the book. */
	@Override
	public boolean isMixable(PageItem page) {
		return page != null && page.getEnd() >= chapterPaths.size() - 1;
	}

	/** The first chapter starts the book. */
	@Override
	public boolean canSplit(PageItem page) {
		return page != null && page.getEnd() <= 0;
	}
}
