/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The requests of the reader and the screens around it:
 *   4009 chapter, 4010 buy chapters (fee list choice), 4021 buy the whole book: the chapter
 *        container (header "acmesoft"/"norrobex" with next_chapter, last_chapter, isdown_content,
 *        alltotal_chapter, free_chapter; then 20007 content, or 20008 fee list for a paid chapter
 *        not bought, or a 30002 popup that opens the recharge dialog when the coins fall short),
 *   4008 catalogue pages of 30 (20004), 4522 the chapter ranges the account may download (20033),
 *   4529 auto-buy state (plain text "true"/"false"), 4023 auto=2 cancel auto-buy (20025 + toast),
 *   55049 recommendations after the last page (20009 blocks), 4557 reading statistics (JSON,
 *   from the chapters the account read: each chapter served to it for reading, not prefetched),
 *   4497 the typeface list (20029) and /fonts/{name}.ttf the font files (Range requests honoured).
 * Coins are spent for real from the Store (gift coins first); a purchase the balance can't cover
 * takes nothing. Bought chapters are kept as "bookId/chapter" in Store.User.bought, auto-buy books
 * in Store.User.autoBuy.
 * The two font files under fonts/ are copies of DejaVu Serif and DejaVu Sans Mono as found on the
 * machine (/usr/share/fonts/truetype/dejavu), under the names the typeface list gives them.
 */
package com.norrobex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadingRequests implements StubServer.Area {
	/** Chapters per catalogue page (the app sends ps=30). */
	static final int DIR_PAGE_SIZE = 30;
	/** The autoClose value that makes the app show its recharge dialog for a popup. */
	static final int RECHARGE_POPUP = -2098;

	/** The typefaces of 4497: id, name, file of the text face (url), file of the second face (reurl). */
	static final String[][] TYPEFACES = { { "1", "Reading Serif", "reading-serif", "reading-mono" } };

	private final Map<String, byte[]> fontCache = new LinkedHashMap<String, byte[]>();

	/** Chapters read per account id, oldest first: {bookId, chapter, time in ms}. */
	private final Map<String, List<long[]>> readLog = new LinkedHashMap<String, List<long[]>>();

	public void register(final StubServer s) {
		StubServer.Handler chapter = new StubServer.Handler() {
			public Reply handle(Req req) {
				Reply r = chapter(s, req);
				noteRead(s, req);
				return r;
			}
		};
		s.onFun(4009, chapter);
		s.onFun(4010, chapter);
		s.onFun(4021, chapter);
		s.onFun(4008, new StubServer.Handler() {
			public Reply handle(Req req) {
				return catalogue(s, req);
			}
		});
		s.onFun(4522, new StubServer.Handler() {
			public Reply handle(Req req) {
				return downloadRanges(s, req);
			}
		});
		s.onFun(4529, new StubServer.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.signedInUser();
				boolean on;
				if (u == null) {
					on = false;
				} else {
					synchronized (u) {
						on = !u.autoBuy.isEmpty();
					}
				}
				return Reply.text(on ? "true" : "false");
			}
		});
		s.onFun(4023, new StubServer.Handler() {
			public Reply handle(Req req) {
				return cancelAutoBuy(req);
			}
		});
		s.onFun(55049, new StubServer.Handler() {
			public Reply handle(Req req) {
				return readEnding(s, req);
			}
		});
		s.onFun(4557, new StubServer.Handler() {
			public Reply handle(Req req) {
				return readStats(s, req, readLog);
			}
		});
		s.onFun(4497, new StubServer.Handler() {
			public Reply handle(Req req) {
				return typefaces(s);
			}
		});
		s.onPath("/fonts/([a-z0-9-]+)\\.ttf", new StubServer.Handler() {
			public Reply handle(Req req) {
				return font(req);
			}
		});
	}

	// ---- chapters and buying -------------------------------------------------------------------

	/** Price in coins of chapter n of the book; 0 when it is free. */
	static int chapterPrice(Catalogue c, Json.Obj book, int n) {
		return c.isFreeChapter(book, n) ? 0 : book.integer("price", 0);
	}

	static boolean hasBought(Store.User u, int bookId, int n) {
		if (u == null) {
			return false;
		}
		synchronized (u) {
			return u.bought.contains(bookId + "/" + n);
		}
	}

	/** True when chapter n may be read by u: free, or bought. */
	static boolean readable(Catalogue c, Json.Obj book, Store.User u, int n) {
		return c.isFreeChapter(book, n) || hasBought(u, book.integer("id", 0), n);
	}

	/**
	 * The paid chapters not yet bought among from..from+count-1 (count <= 0: to the end of the
	 * book).
	 */
	static List<Integer> unbought(Catalogue c, Json.Obj book, Store.User u, int from, int count) {
		List<Integer> l = new ArrayList<Integer>();
		int total = c.chapters(book).size();
		int last = count <= 0 ? total : Math.min(total, from + count - 1);
		for (int n = Math.max(1, from); n <= last; n++) {
			if (!readable(c, book, u, n)) {
				l.add(n);
			}
		}
		return l;
	}

	/**
	 * Takes the coins for the chapters and records them as bought; false (nothing taken, nothing
	 * recorded) when the balance is short.
	 */
	static boolean buy(Store store, Store.User u, int bookId, List<Integer> chapters, int cost) {
		synchronized (u) {
			if (cost > 0 && !store.spend(u, cost)) {
				return false;
			}
			for (int n : chapters) {
				u.bought.add(bookId + "/" + n);
			}
			return true;
		}
	}

	/**
	 * What the chapters cost together; for the whole book this is the price the detail page shows
	 * (4031), less the chapters already bought.
	 */
	static int priceOf(Catalogue c, Json.Obj book, List<Integer> chapters) {
		int sum = 0;
		for (int n : chapters) {
			sum += chapterPrice(c, book, n);
		}
		return sum;
	}

	/**
	 * 4009 / 4010 / 4021 (bookid, p; 4010 also auto and the fee item under "fee", 4021 the whole
	 * book): the chapter reply. p = 0 opens chapter 1; a p past the last chapter gets the header
	 * alone, which the app takes as the end of the book.
	 */
	static Reply chapter(StubServer s, Req req) {
		Catalogue c = s.catalogue();
		int funId = req.funId();
		Json.Obj book = c.book(req.integer("bookid", 0));
		if (book == null) {
			return Reply.status(404, "no such book: " + req.str("bookid"));
		}
		int bookId = book.integer("id", 0);
		int total = c.chapters(book).size();
		int p = Math.max(1, req.integer("p", 1));
		Store.User u = req.signedInUser();
		boolean user = req.integer("isuser", 1) == 1 && req.integer("iprt", 0) != 1;
		if (p > total) {
			return chapterReply(c, book, p, false, Reply.container());
		}
		if (funId == 4010 || funId == 4021) {
			if (u == null) {
				return chapterReply(c, book, p, false, Reply.container().popup("", textItems("Please sign in to buy chapters."),
						"Please sign in to buy chapters.", "OK", "", "", 0));
			}
			List<Integer> chapters;
			int cost;
			if (funId == 4021) {
				chapters = unbought(c, book, u, 1, 0);
				cost = priceOf(c, book, chapters);
			} else {
				// the fee item: buycount_money_bookid_chapter_discount_oldmoney
				String[] fee = req.str("fee").split("_");
				int count = Math.max(1, req.integer("buycount", fee.length > 0 ? parse(fee[0], 1) : 1));
				int from = fee.length > 3 ? parse(fee[3], p) : p;
				chapters = unbought(c, book, u, from, count);
				cost = priceOf(c, book, chapters);
			}
			if (!buy(s.store(), u, bookId, chapters, cost)) {
				int balance = u.balance();
				List<Json.Obj> items = textItems("This costs " + cost + " coins",
						"Your balance is " + balance + " coins");
				return chapterReply(c, book, p, false, Reply.container().popup("Not enough coins", items,
						"Not enough coins: " + cost + " needed, " + balance + " left.", "Recharge", "Cancel", "",
						RECHARGE_POPUP));
			}
			if (funId == 4010) {
				synchronized (u) {
					if (req.integer("auto", 0) == 1) {
						u.autoBuy.add(bookId);
					} else {
						u.autoBuy.remove(bookId);
					}
				}
			}
		} else if (!readable(c, book, u, p) && user && autoBuyOn(u, bookId)) {
			// auto-buy: a chapter the reader opens is bought when the balance covers it
			buy(s.store(), u, bookId, Arrays.asList(p), chapterPrice(c, book, p));
		}
		if (!readable(c, book, u, p)) {
			return chapterReply(c, book, p, false, Reply.container().json(20008, feeList(s, book, u, p)));
		}
		Json.Obj ch = c.chapter(book, p);
		boolean html = req.integer("ishtml", 0) == 1;
		Json.Obj content = Json.obj()
				.with("href", Catalogue.funUrl(s.getBaseUrl(), 4009) + "&bookid=" + bookId + "&p=" + p)
				.with("bookid", bookId)
				.with("bookname", book.str("name"))
				.with("author", book.str("author"))
				.with("pid", p)
				.with("pname", ch.str("title"))
				.with("newest", total)
				.with("content", html ? chapterHtml(c, ch) : chapterPlain(c, ch))
				.with("ishtml", html ? 1 : 0);
		return chapterReply(c, book, p, true, Reply.container().json(20007, content));
	}

	/**
	 * Logs the chapter of a 4009/4010/4021 request as read by the signed-in account when it was
	 * served for reading (isuser=1, not a prefetch with iprt=1) and the account may read it.
	 */
	void noteRead(StubServer s, Req req) {
		Catalogue c = s.catalogue();
		Json.Obj book = c.book(req.integer("bookid", 0));
		Store.User u = req.signedInUser();
		int p = Math.max(1, req.integer("p", 1));
		if (book == null || u == null || p > c.chapters(book).size() || req.integer("isuser", 1) != 1
				|| req.integer("iprt", 0) == 1 || !readable(c, book, u, p)) {
			return;
		}
		synchronized (readLog) {
			List<long[]> log = readLog.get(u.id);
			if (log == null) {
				log = new ArrayList<long[]>();
				readLog.put(u.id, log);
			}
			log.add(new long[] { book.integer("id", 0), p, System.currentTimeMillis() });
		}
	}

	static boolean autoBuyOn(Store.User u, int bookId) {
		if (u == null) {
			return false;
		}
		synchronized (u) {
			return u.autoBuy.contains(bookId);
		}
	}

	static int parse(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static List<Json.Obj> textItems(String... lines) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (String line : lines) {
			l.add(Json.obj().with("type", 10001).with("value", line));
		}
		return l;
	}

	static String chapterPlain(Catalogue c, Json.Obj ch) {
		StringBuilder sb = new StringBuilder();
		for (Object para : ch.list("paras")) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append("\u3000\u3000").append(para);
		}
		return sb.toString();
	}

	static String chapterHtml(Catalogue c, Json.Obj ch) {
		StringBuilder sb = new StringBuilder();
		for (Object para : ch.list("paras")) {
			sb.append("<p>").append(escape(String.valueOf(para))).append("</p>");
		}
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The chapter container: the header the reader reads first, then the entries. isdown_content
	 * is 1 when the reply carries content, which the app then keeps on disk.
	 */
	static Reply chapterReply(Catalogue c, Json.Obj book, int p, boolean content, Reply.Container entries) {
		int total = c.chapters(book).size();
		int free = book.integer("free", 0) == 1 ? total : book.integer("freeChapters", 0);
		String[][] pairs = {
				{ "next_chapter", String.valueOf(p < total ? p + 1 : 0) },
				{ "last_chapter", String.valueOf(p > 1 ? p - 1 : 0) },
				{ "isdown_content", content ? "1" : "0" },
				{ "alltotal_chapter", String.valueOf(total) },
				{ "free_chapter", String.valueOf(free) } };
		Reply.Data d = Reply.data().utf("acmesoft").utf("norrobex").i(pairs.length);
		for (String[] kv : pairs) {
			d.utf(kv[0]).utf(kv[1]);
		}
		byte[] body = entries.toBytes();
		// Container.toBytes starts with an empty header (UTF "", UTF "", int 0: 8 bytes).
		d.raw(Arrays.copyOfRange(body, 8, body.length));
		return d.reply();
	}

	/**
	 * 20008: the choices for a paid chapter not bought: this chapter, the next 10 and the rest of
	 * the book (only those that differ), with the balance; auto-buy is offered in the dialog.
	 */
	static Json.Obj feeList(StubServer s, Json.Obj book, Store.User u, int p) {
		Catalogue c = s.catalogue();
		int bookId = book.integer("id", 0);
		List<Object> items = new ArrayList<Object>();
		int[] counts = { 1, 10, 0 };
		int lastSize = 0;
		for (int count : counts) {
			List<Integer> chapters = unbought(c, book, u, p, count);
			if (chapters.isEmpty() || chapters.size() == lastSize) {
				continue;
			}
			lastSize = chapters.size();
			int money = priceOf(c, book, chapters);
			String msg = count == 1 ? "This chapter" : count == 0 ? "Rest of the book" : "Next " + chapters.size() + " chapters";
			int buyCount = count == 0 ? c.chapters(book).size() - p + 1 : count;
			items.add(Json.obj()
					.with("msg", msg)
					.with("money", money)
					.with("isable", 1)
					.with("isselected", count == 1 ? 1 : 0)
					.with("value", buyCount + "_" + money + "_" + bookId + "_" + p + "_1_" + money)
					.with("orderid", bookId + "-" + p + "-" + buyCount)
					.with("buycount", buyCount));
		}
		Json.Obj ch = c.chapter(book, p);
		return Json.obj()
				// the app puts the chosen item's value in place of the first parameter
				.with("href", s.getBaseUrl() + "/book60/auto?fee=&bookid=" + bookId + "&p=" + p)
				.with("name", book.str("name"))
				.with("title", book.str("name"))
				.with("desc", "")
				.with("url", "")
				.with("balance", u == null ? "0" : String.valueOf(u.balance()))
				.with("pname", ch == null ? "" : ch.str("title"))
				.with("auto", autoBuyOn(u, bookId) ? 1 : 0)
				.with("feelist", items);
	}

	// ---- catalogue and downloads ----------------------------------------------------------------

	/** 4008 (bookid, pn, ps): one page of the catalogue; feetype 1 free, 2 to buy, 3 bought. */
	static Reply catalogue(StubServer s, Req req) {
		Catalogue c = s.catalogue();
		Json.Obj book = c.book(req.integer("bookid", 0));
		if (book == null) {
			return Reply.status(404, "no such book: " + req.str("bookid"));
		}
		Store.User u = req.user();
		int size = req.integer("ps", DIR_PAGE_SIZE);
		if (size < 1) {
			size = DIR_PAGE_SIZE;
		}
		List<Json.Obj> chapters = c.chapters(book);
		int total = chapters.size();
		int pages = Math.max(1, (total + size - 1) / size);
		int page = Math.min(Math.max(1, req.integer("pn", 1)), pages);
		int bookId = book.integer("id", 0);
		List<Object> dir = new ArrayList<Object>();
		for (int n = (page - 1) * size + 1; n <= Math.min(total, page * size); n++) {
			int feetype = c.isFreeChapter(book, n) ? 1 : hasBought(u, bookId, n) ? 3 : 2;
			dir.add(Json.obj().with("pid", n).with("pname", chapters.get(n - 1).str("title")).with("feetype", feetype));
		}
		Json.Obj json = Json.obj()
				.with("href", Catalogue.funUrl(s.getBaseUrl(), 4008) + "&bookid=" + bookId)
				.with("bookid", bookId)
				.with("bookname", book.str("name"))
				.with("title", book.str("name"))
				.with("total", total)
				.with("totalpage", pages)
				.with("currentpage", page)
				.with("updatetime", book.str("updated"))
				.with("dirlist", dir);
		return Reply.container().json(20004, json).reply();
	}

	/** 4522 (bookid): the chapters u may download, as half-open ranges of readable chapters. */
	static Reply downloadRanges(StubServer s, Req req) {
		Catalogue c = s.catalogue();
		Json.Obj book = c.book(req.integer("bookid", 0));
		Json.Obj json = Json.obj().with("bookid", req.integer("bookid", 0));
		if (book == null) {
			return Reply.container().json(20033, json.with("bookname", "").with("isdown", false).with("indexes", new ArrayList<Object>())).reply();
		}
		Store.User u = req.user();
		int total = c.chapters(book).size();
		List<Object> ranges = new ArrayList<Object>();
		int start = -1;
		for (int n = 1; n <= total + 1; n++) {
			boolean ok = n <= total && readable(c, book, u, n);
			if (ok && start < 0) {
				start = n;
			} else if (!ok && start >= 0) {
				ranges.add(Json.obj().with("start", start).with("end", n));
				start = -1;
			}
		}
		json.with("bookname", book.str("name")).with("isdown", true).with("indexes", ranges);
		return Reply.container().json(20033, json).reply();
	}

	/** 4023 auto=2: auto-buy off for every book of the account. */
	static Reply cancelAutoBuy(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			String msg = "Please sign in first.";
			return Reply.container().json(20025, Json.obj().with("funid", 4023).with("flag", 0).with("msg", msg))
					.toast(0, msg).reply();
		}
		if (req.integer("auto", 0) != 2) {
			String msg = "Nothing changed.";
			return Reply.container().json(20025, Json.obj().with("funid", 4023).with("flag", 0).with("msg", msg))
					.toast(0, msg).reply();
		}
		synchronized (u) {
			u.autoBuy.clear();
		}
		String msg = "Auto-buy is off.";
		return Reply.container().json(20025, Json.obj().with("funid", 4023).with("flag", 1).with("msg", msg))
				.toast(1, msg).reply();
	}

	// ---- after the last page and statistics -------------------------------------------------------

	/**
	 * 55049 (bookid, or bktp + flname for a local file): blocks of books to read next: the same
	 * category first (style 4), then the others (style 6).
	 */
	static Reply readEnding(StubServer s, Req req) {
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		Json.Obj book = c.book(req.integer("bookid", 0));
		List<Object> same = new ArrayList<Object>();
		List<Object> others = new ArrayList<Object>();
		for (Json.Obj b : c.books()) {
			if (book != null && b.integer("id", 0) == book.integer("id", 0)) {
				continue;
			}
			if (book != null && b.integer("category", 0) == book.integer("category", 0)) {
				same.add(c.recInfo(base, b));
			} else {
				others.add(c.recInfo(base, b));
			}
		}
		Reply.Container r = Reply.container();
		if (!same.isEmpty()) {
			r.json(20009, Json.obj().with("title", "More like this").with("style", 4).with("reclist", same));
		}
		if (!others.isEmpty()) {
			r.json(20009, Json.obj().with("title", book == null ? "Read next" : "You may also like").with("style", 6)
					.with("reclist", others));
		}
		return r.reply();
	}

	/**
	 * 4557: the account's statistics from the chapters it read (readLog): books read and finished
	 * (every chapter read), reading time (each chapter read once, at 200 words a minute, at least
	 * one), days with reading, reads per hour of the day and the busiest hour, the category shares
	 * of the books read, comments written, and "win": the share of the other accounts that read
	 * fewer chapters.
	 */
	static Reply readStats(StubServer s, Req req, Map<String, List<long[]>> readLog) {
		Catalogue c = s.catalogue();
		Store.User u = req.user();
		List<long[]> log = new ArrayList<long[]>();
		int others = 0;
		int behind = 0;
		synchronized (readLog) {
			if (u != null && readLog.containsKey(u.id)) {
				log.addAll(readLog.get(u.id));
			}
			for (Store.User o : s.store().users()) {
				if (u != null && o != u) {
					others++;
					List<long[]> l = readLog.get(o.id);
					if ((l == null ? 0 : l.size()) < log.size()) {
						behind++;
					}
				}
			}
		}
		Map<Integer, Set<Integer>> chaptersPerBook = new LinkedHashMap<Integer, Set<Integer>>();
		Set<String> days = new HashSet<String>();
		int[] perHour = new int[24];
		Calendar cal = Calendar.getInstance();
		for (long[] e : log) {
			Set<Integer> chapters = chaptersPerBook.get((int) e[0]);
			if (chapters == null) {
				chapters = new HashSet<Integer>();
				chaptersPerBook.put((int) e[0], chapters);
			}
			chapters.add((int) e[1]);
			cal.setTimeInMillis(e[2]);
			days.add(cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.DAY_OF_YEAR));
			perHour[cal.get(Calendar.HOUR_OF_DAY)]++;
		}
		int finished = 0;
		int minutes = 0;
		Map<Integer, Integer> perCategory = new LinkedHashMap<Integer, Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : chaptersPerBook.entrySet()) {
			Json.Obj book = c.book(e.getKey());
			if (e.getValue().size() == c.chapters(book).size()) {
				finished++;
			}
			for (int n : e.getValue()) {
				int words = chapterPlain(c, c.chapter(book, n)).trim().split("\\s+").length;
				minutes += Math.max(1, (words + 199) / 200);
			}
			Integer k = perCategory.get(book.integer("category", 0));
			perCategory.put(book.integer("category", 0), k == null ? 1 : k + 1);
		}
		int comments = 0;
		if (u != null) {
			for (Json.Obj b : c.books()) {
				synchronized (s.store()) {
					for (Json.Obj cm : s.store().comments(b.integer("id", 0))) {
						if (u.id.equals(cm.str("userId"))) {
							comments++;
						}
					}
				}
			}
		}
		Json.Obj categories = Json.obj();
		int k = 1;
		for (Map.Entry<Integer, Integer> e : perCategory.entrySet()) {
			if (k > 5) {
				break;
			}
			Json.Obj cat = c.category(e.getKey());
			categories.with("c" + k, (cat == null ? "Other" : cat.str("name")) + "#" + (e.getValue() * 100 / chaptersPerBook.size()));
			k++;
		}
		Json.Obj hours = Json.obj();
		int busiest = -1;
		for (int h = 0; h < 24; h++) {
			hours.with("h" + h, perHour[h]);
			if (perHour[h] > 0 && (busiest < 0 || perHour[h] > perHour[busiest])) {
				busiest = h;
			}
		}
		Json.Obj json = Json.obj()
				.with("win", others == 0 ? 0 : Math.min(99, behind * 100 / others))
				.with("readbook", chaptersPerBook.size())
				.with("finishbook", finished)
				.with("review", comments)
				.with("readtime", minutes + "\u5206\u949f")
				.with("readday", days.size())
				.with("lovetime", busiest < 0 ? "" : String.format("%02d:00-%02d:00", busiest, (busiest + 1) % 24))
				.with("averagetime", (days.isEmpty() ? 0 : minutes / days.size()) + "\u5206\u949f")
				.with("updatetime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()))
				.with("categoryMap", categories)
				.with("hourMap", hours);
		return Reply.text(Json.write(json));
	}

	// ---- typefaces -----------------------------------------------------------------------------

	/** 4497: the typeface list; url and reurl are the absolute addresses of the two font files. */
	static Reply typefaces(StubServer s) {
		List<Object> list = new ArrayList<Object>();
		for (String[] t : TYPEFACES) {
			list.add(Json.obj()
					.with("id", t[0])
					.with("name", t[1])
					.with("imgsrc", Catalogue.imageUrl(s.getBaseUrl(), "#444444", 120, 40))
					.with("description", t[1])
					.with("url", s.getBaseUrl() + "/fonts/" + t[2] + ".ttf")
					.with("reurl", s.getBaseUrl() + "/fonts/" + t[3] + ".ttf"));
		}
		return Reply.container().json(20029, Json.obj().with("typefaceList", list)).reply();
	}

	/** A font file; "Range: bytes=N-" gets the rest from byte N (206), as the app resumes downloads. */
	Reply font(Req req) {
		String name = req.capture(1);
		byte[] data = fontBytes(name);
		if (data == null) {
			return Reply.status(404, "no such font: " + name);
		}
		String range = req.header("range");
		if (range != null) {
			Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range.trim());
			if (m.matches()) {
				long from = Long.parseLong(m.group(1));
				if (from >= data.length) {
					Reply r = Reply.status(416, "");
					r.headers.put("Content-Range", "bytes */" + data.length);
					return r;
				}
				Reply r = new Reply(206, "font/ttf", Arrays.copyOfRange(data, (int) from, data.length));
				r.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				return r;
			}
		}
		return Reply.bytes("font/ttf", data);
	}

	private synchronized byte[] fontBytes(String name) {
		byte[] b = fontCache.get(name);
		if (b != null) {
			return b;
		}
		try {
			InputStream in = ReadingRequests.class.getResourceAsStream("fonts/" + name + ".ttf");
			if (in == null) {
				File f = findFontFile(name);
				if (f == null) {
					return null;
				}
				in = new FileInputStream(f);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				b = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		fontCache.put(name, b);
		return b;
	}

	/** stubs/com/norrobex/stubserver/fonts/{name}.ttf under the working directory or a parent. */
	private static File findFontFile(String name) {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (int i = 0; i < 5 && dir != null; i++) {
			File f = new File(dir, "stubs/com/norrobex/stubserver/fonts/" + name + ".ttf");
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		return null;
	}
}
