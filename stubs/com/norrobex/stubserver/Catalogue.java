/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The stand-in's catalogue (catalogue.json next to this file): categories, books with chapters,
 * the store pages, side-menu rows, app list, start ads and shelf banner. It also turns books into
 * the JSON records the app parses (RecInfo, BookInfo).
 */
package com.norrobex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Catalogue {
	static final String RESOURCE = "catalogue.json";
	static final String SOURCE_PATH = "stubs/com/norrobex/stubserver/catalogue.json";

	private final Json.Obj root;
	private final List<Json.Obj> books = new ArrayList<Json.Obj>();
	private final List<Json.Obj> categories = new ArrayList<Json.Obj>();

	public Catalogue(Json.Obj root) {
		this.root = root;
		for (Object o : root.list("categories")) {
			categories.add((Json.Obj) o);
		}
		for (Object o : root.list("books")) {
			Json.Obj b = (Json.Obj) o;
			int n = 1;
			for (Object c : b.list("chapters")) {
				((Json.Obj) c).put("id", (long) n++);
			}
			books.add(b);
		}
	}

	/**
	 * Loads catalogue.json from the classpath (next to this class), else from the file named by the
	 * system property "stubserver.catalogue", else from stubs/com/norrobex/stubserver/ under the
	 * working directory or one of its parents.
	 */
	public static Catalogue load() {
		try {
			InputStream in = Catalogue.class.getResourceAsStream(RESOURCE);
			if (in == null) {
				File f = findFile();
				if (f == null) {
					throw new IllegalStateException("stand-in catalogue not found: put " + SOURCE_PATH
							+ " on the classpath or set -Dstubserver.catalogue=<file>");
				}
				in = new FileInputStream(f);
			}
			try {
				String text = new String(readAll(in), StandardCharsets.UTF_8);
				return new Catalogue((Json.Obj) Json.parse(text));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in catalogue unreadable", e);
		}
	}

	private static File findFile() {
		String prop = System.getProperty("stubserver.catalogue");
		if (prop != null && new File(prop).isFile()) {
			return new File(prop);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (int i = 0; i < 5 && dir != null; i++) {
			File f = new File(dir, SOURCE_PATH);
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	public Json.Obj root() {
		return root;
	}

	public List<Json.Obj> books() {
		return Collections.unmodifiableList(books);
	}

	public Json.Obj book(int id) {
		for (Json.Obj b : books) {
			if (b.integer("id", 0) == id) {
				return b;
			}
		}
		return null;
	}

	public List<Json.Obj> categories() {
		return Collections.unmodifiableList(categories);
	}

	public Json.Obj category(int id) {
		for (Json.Obj c : categories) {
			if (c.integer("id", 0) == id) {
				return c;
			}
		}
		return null;
	}

	public List<Json.Obj> booksInCategory(int categoryId) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj b : books) {
			if (b.integer("category", 0) == categoryId) {
				l.add(b);
			}
		}
		return l;
	}

	public List<Json.Obj> chapters(Json.Obj book) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Object o : book.list("chapters")) {
			l.add((Json.Obj) o);
		}
		return l;
	}

	/** Chapter n (1-based) of the book, or null. */
	public Json.Obj chapter(Json.Obj book, int n) {
		List<Json.Obj> l = chapters(book);
		return n >= 1 && n <= l.size() ? l.get(n - 1) : null;
	}

	/** The chapter's paragraphs joined by blank lines. */
	public String chapterText(Json.Obj chapter) {
		StringBuilder sb = new StringBuilder();
		for (Object p : chapter.list("paras")) {
			if (sb.length() > 0) {
				sb.append("\n\n");
			}
			sb.append(p);
		}
		return sb.toString();
	}

	/** True when chapter n of the book can be read without paying. */
	public boolean isFreeChapter(Json.Obj book, int n) {
		return book.integer("free", 0) == 1 || n <= book.integer("freeChapters", 0);
	}

	public int wordCount(Json.Obj book) {
		int n = 0;
		for (Json.Obj c : chapters(book)) {
			String t = chapterText(c).trim();
			if (!t.isEmpty()) {
				n += t.split("\\s+").length;
			}
		}
		return n;
	}

	public List<Json.Obj> list(String key) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Object o : root.list(key)) {
			if (o instanceof Json.Obj) {
				l.add((Json.Obj) o);
			}
		}
		return l;
	}

	/** Books named by an id list of the root ("shelfBanner", "addBooks"). */
	public List<Json.Obj> bookList(String key) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Object o : root.list(key)) {
			if (o instanceof Number) {
				Json.Obj b = book(((Number) o).intValue());
				if (b != null) {
					l.add(b);
				}
			}
		}
		return l;
	}

	/** The store page with this funid, or null. */
	public Json.Obj store(int funId) {
		for (Json.Obj s : list("stores")) {
			if (s.integer("funid", 0) == funId) {
				return s;
			}
		}
		return null;
	}

	/** The books of a store page, in its order: "picks" as listed, "pv" most read, "updated" newest. */
	public List<Json.Obj> storeBooks(Json.Obj store) {
		String order = store.str("order");
		if (order.equals("picks")) {
			List<Json.Obj> l = new ArrayList<Json.Obj>();
			for (Object o : store.list("picks")) {
				Json.Obj b = book(((Number) o).intValue());
				if (b != null) {
					l.add(b);
				}
			}
			return l;
		}
		List<Json.Obj> l = new ArrayList<Json.Obj>(books);
		if (order.equals("pv")) {
			Collections.sort(l, new Comparator<Json.Obj>() {
				public int compare(Json.Obj a, Json.Obj b) {
					return Integer.compare(b.integer("pv", 0), a.integer("pv", 0));
				}
			});
		} else if (order.equals("updated")) {
			Collections.sort(l, new Comparator<Json.Obj>() {
				public int compare(Json.Obj a, Json.Obj b) {
					return b.str("updated").compareTo(a.str("updated"));
				}
			});
		}
		return l;
	}

	// ---- URLs of the stand-in's images --------------------------------------------------------

	public static String coverUrl(String base, Json.Obj book) {
		return base + "/covers/" + book.integer("id", 0) + ".png";
	}

	/** A solid-colour image served by the stand-in: /img/rrggbb-WxH.png. */
	public static String imageUrl(String base, String colour, int w, int h) {
		String c = colour.startsWith("#") ? colour.substring(1) : colour;
		return base + "/img/" + c + "-" + w + "x" + h + ".png";
	}

	/** The in-app link that opens a book's detail page (handled by the app, rtype 1). */
	public static String bookLink(Json.Obj book) {
		return "local://book?rtype=1&id=" + book.integer("id", 0) + "&bookname=" + enc(book.str("name"));
	}

	public static String funUrl(String base, int funId) {
		return base + "/book60/auto?funid=" + funId;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	// ---- Records the app parses ----------------------------------------------------------------

	/**
	 * A RecInfo item (protocol/data/RecInfo keys) for a book: rtype 1 opens the detail page with
	 * id = book id, rtype 100 a partner book's (partner 1); rcss/ty 5 marks a book cell.
	 */
	public Json.Obj recInfo(String base, Json.Obj book) {
		Json.Obj c = category(book.integer("category", 0));
		return Json.obj()
				.with("rtype", book.integer("partner", 0) == 1 ? 100 : 1)
				.with("rcss", 5)
				.with("ty", 5)
				.with("id", book.integer("id", 0))
				.with("bookid", book.integer("id", 0))
				.with("name", book.str("name"))
				.with("bookname", book.str("name"))
				.with("author", book.str("author"))
				.with("detail", book.str("intro"))
				.with("summary", book.str("intro"))
				.with("href", bookLink(book))
				.with("imgid", String.valueOf(book.integer("id", 0)))
				.with("src", coverUrl(base, book))
				.with("imgsrc", coverUrl(base, book))
				.with("imagemid", coverUrl(base, book))
				.with("pv", book.integer("pv", 0))
				.with("status", book.integer("status", 1))
				.with("type", c == null ? "" : c.str("name"))
				.with("price", book.integer("price", 0))
				.with("allprice", book.integer("price", 0) * chapters(book).size())
				.with("isfree", book.integer("free", 0))
				.with("wordsum", wordCount(book))
				.with("tag", book.str("tags"))
				.with("pubtime", book.str("updated"));
	}

	/** A BookInfo item (protocol/data/BookInfo keys) for a book. */
	public Json.Obj bookInfo(String base, Json.Obj book) {
		Json.Obj c = category(book.integer("category", 0));
		List<Json.Obj> chs = chapters(book);
		Json.Obj last = chs.isEmpty() ? null : chs.get(chs.size() - 1);
		return Json.obj()
				.with("bookid", book.integer("id", 0))
				.with("bookname", book.str("name"))
				.with("author", book.str("author"))
				.with("src", coverUrl(base, book))
				.with("imgsrc", coverUrl(base, book))
				.with("imagemid", coverUrl(base, book))
				.with("pv", book.integer("pv", 0))
				.with("detail", book.str("intro"))
				.with("status", book.integer("status", 1))
				.with("type", c == null ? "" : c.str("name"))
				.with("price", book.integer("price", 0))
				.with("allprice", book.integer("price", 0) * chs.size())
				.with("isfree", book.integer("free", 0))
				.with("newestname", last == null ? "" : last.str("title"))
				.with("newesttime", book.str("updated"))
				.with("wordsum", wordCount(book))
				.with("keywords", book.str("tags"));
	}
}
