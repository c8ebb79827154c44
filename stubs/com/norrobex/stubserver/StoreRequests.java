/*
 * Part of the local stand-in for the book server (which can't be had here): the store's pages.
 * The search index (4637) and free (4300) recommendation pages, the category tree (4007) and
 * its paged book lists (4516, 4433), rankings (4002), specials (4546), topic issues (4005, 4006),
 * the community topic paths (/v1/topic/...), book search (4571, and the older 4024), the
 * search dictionaries (hot words, keywords), the readers' avatars of the comment rows and the store's
 * polls (/v1/question/...). Everything is answered from the catalogue; the community comments,
 * praises and votes live in memory while the server runs.
 */
package com.norrobex.stubserver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class StoreRequests implements StubServer.Area {
	/** Books per page of every paged list. */
	static final int PAGE_SIZE = 10;
	/** Funid of the special page rtype 11-13 entries open. */
	static final int SPECIAL_FUNID = 4546;
	/** The large category every catalogue category belongs to. */
	static final int LARGE_ID = 1;
	/** Mid groups: categories 1, 4, 6 (worlds) and 2, 3, 5 (stories). */
	static final int MID_WORLDS = 11;
	static final int MID_STORIES = 12;
	/** The two banner categories; the list page shows a single tab for them. */
	static final int FINISHED_ID = 10000;
	static final int FREE_ID = 10001;
	/** Version of the hot-word list; a client holding it gets no words. */
	static final int HOTWORD_VERSION = 1;
	/** The community topics (id, name, description). */
	static final String[][] COMMUNITY = {
			{ "1", "Reading circle", "Which book kept you up last night?" },
			{ "2", "Favourite endings", "Endings that stayed with you." } };

	private final Object lock = new Object();
	/** Community comments: topic id -> comments, oldest first. */
	private final java.util.Map<Integer, List<Json.Obj>> comments = new java.util.HashMap<Integer, List<Json.Obj>>();
	/** "topicId/commentId/gg" of every praise given. */
	private final Set<String> praises = new LinkedHashSet<String>();
	private int nextCommentId = 1;
	/** The salt the app signs a vote with (OptionVoteView, SupportVoteView). */
	static final String VOTE_SALT = "YOUR_VOTE_SIGN_SALT";
	/** Votes: poll id -> account number -> the names of the choices it voted for. */
	private final java.util.Map<Integer, java.util.Map<String, List<String>>> votes = new java.util.HashMap<Integer, java.util.Map<String, List<String>>>();

	public void register(StubServer s) {
		s.onPath("/books/v1/android/boutique", new StubServer.Handler() {
			public Reply handle(Req req) {
				return boutique(req);
			}
		});
		s.onPath("/books/v1/android/hotwords", new StubServer.Handler() {
			public Reply handle(Req req) {
				return hotWords(req);
			}
		});
		s.onPath("/books/v1/android/searchkeys", new StubServer.Handler() {
			public Reply handle(Req req) {
				return searchKeys(req);
			}
		});
		s.onFun(4007, new StubServer.Handler() {
			public Reply handle(Req req) {
				return categoryTree(req);
			}
		});
		s.onFun(4516, new StubServer.Handler() {
			public Reply handle(Req req) {
				return categoryBooks(req);
			}
		});
		s.onFun(4433, new StubServer.Handler() {
			public Reply handle(Req req) {
				return listById(req);
			}
		});
		s.onFun(4002, new StubServer.Handler() {
			public Reply handle(Req req) {
				return rank(req);
			}
		});
		s.onFun(SPECIAL_FUNID, new StubServer.Handler() {
			public Reply handle(Req req) {
				return special(req);
			}
		});
		s.onFun(4005, new StubServer.Handler() {
			public Reply handle(Req req) {
				return topicList(req);
			}
		});
		s.onFun(4006, new StubServer.Handler() {
			public Reply handle(Req req) {
				return topicBooks(req);
			}
		});
		s.onFun(4571, new StubServer.Handler() {
			public Reply handle(Req req) {
				return search(req);
			}
		});
		s.onFun(4024, new StubServer.Handler() {
			public Reply handle(Req req) {
				return oldSearch(req);
			}
		});
		s.onPath("/bookimage/hadpic/(\\d+)/([0-9.]+)\\.(png|jpg)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return avatar(req);
			}
		});
		s.onPath("/v1/question/(\\d+)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return question(req);
			}
		});
		s.onPath("/v1/question/(\\d+)/vote", new StubServer.Handler() {
			public Reply handle(Req req) {
				return vote(req);
			}
		});
		s.onPath("/v1/topic/android/(\\d+)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return communityPage(req);
			}
		});
		s.onPath("/v1/topic/(\\d+)/comment/praise/(\\d+)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return praise(req);
			}
		});
		s.onPath("/v1/topic/(\\d+)/comment", new StubServer.Handler() {
			public Reply handle(Req req) {
				return "GET".equals(req.method) ? commentPage(req) : postComment(req);
			}
		});
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** The books sorted by read count, most read first. */
	static List<Json.Obj> byPv(List<Json.Obj> books) {
		List<Json.Obj> l = new ArrayList<Json.Obj>(books);
		Collections.sort(l, new Comparator<Json.Obj>() {
			public int compare(Json.Obj a, Json.Obj b) {
				return Integer.compare(b.integer("pv", 0), a.integer("pv", 0));
			}
		});
		return l;
	}

	/** The books sorted by their last update, newest first. */
	static List<Json.Obj> byUpdate(List<Json.Obj> books) {
		List<Json.Obj> l = new ArrayList<Json.Obj>(books);
		Collections.sort(l, new Comparator<Json.Obj>() {
			public int compare(Json.Obj a, Json.Obj b) {
				return b.str("updated").compareTo(a.str("updated"));
			}
		});
		return l;
	}

	static List<Json.Obj> finished(List<Json.Obj> books) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj b : books) {
			if (b.integer("status", 1) == 2) {
				l.add(b);
			}
		}
		return l;
	}

	static List<Json.Obj> free(List<Json.Obj> books) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj b : books) {
			if (b.integer("free", 0) == 1) {
				l.add(b);
			}
		}
		return l;
	}

	static int midOf(int categoryId) {
		return categoryId == 1 || categoryId == 4 || categoryId == 6 ? MID_WORLDS : MID_STORIES;
	}

	static int totalPages(int count) {
		return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	/**
	 * A 20002 book list page (pn from 1): {"href","funid","title","total","totalpage","currentpage",
	 * "blist":[BookInfo]}. A page past the end holds no books.
	 */
	static Json.Obj bookPage(StubServer s, int funId, String title, List<Json.Obj> books, int pn) {
		List<Object> blist = new ArrayList<Object>();
		for (int i = (pn - 1) * PAGE_SIZE; i >= 0 && i < Math.min(books.size(), pn * PAGE_SIZE); i++) {
			blist.add(s.catalogue().bookInfo(s.getBaseUrl(), books.get(i)));
		}
		return Json.obj().with("href", Catalogue.funUrl(s.getBaseUrl(), funId)).with("funid", funId)
				.with("title", title).with("total", books.size()).with("totalpage", totalPages(books.size()))
				.with("currentpage", pn).with("blist", blist);
	}

	/** The page number pn (from 1), or -1 when it is malformed or below 1. */
	static int pn(Req req) {
		if (req.badInt("pn")) {
			return -1;
		}
		int pn = req.integer("pn", 1);
		return pn < 1 ? -1 : pn;
	}

	/** Initials of a text: a Han character's pinyin initial, else the first letter of each word (upper case). */
	static String initials(String text) {
		StringBuilder sb = new StringBuilder();
		boolean wordStart = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0x4E00 && c <= 0x9FA5) {
				sb.append(hanInitial(c));
				wordStart = true;
			} else if (Character.isLetterOrDigit(c)) {
				if (wordStart) {
					sb.append(Character.toUpperCase(c));
				}
				wordStart = false;
			} else if (c != '\'' && c != '\u2019') {
				// An apostrophe stays inside its word ("Cartographer's"); anything else ends it.
				wordStart = true;
			}
		}
		return sb.toString();
	}

	private static final int[] LETTER_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
			0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** The initial of a GB2312 level-1 character (ordered by pinyin); other characters stay. */
	static char hanInitial(char c) {
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length == 2) {
			int code = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
			if (code >= LETTER_STARTS[0] && code <= 0xD7F9) {
				for (int i = LETTER_STARTS.length - 1; i >= 0; i--) {
					if (code >= LETTER_STARTS[i]) {
						return LETTERS.charAt(i);
					}
				}
			}
		}
		return c;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- recommendation pages (JSON) -------------------------------------------------------------

	/**
	 * .../books/v1/android/boutique?funid=F&page=P&size=S: the search index (4637) and free (4300)
	 * pages; the other store pages are the start area's.
	 */
	Reply boutique(Req req) {
		int funId = req.integer("funid", 4631);
		if (funId != 4637 && funId != 4300) {
			return StartRequests.boutique(req);
		}
		if (req.badInt("page") || req.badInt("size")) {
			return Reply.status(400, "page and size must be numbers");
		}
		int page = req.integer("page", 0);
		int size = req.integer("size", 10);
		if (page < 0 || size < 1) {
			return Reply.status(400, "page must be >= 0 and size >= 1");
		}
		List<Json.Obj> all = funId == 4637 ? searchIndexBlocks(req.server) : freeBlocks(req.server);
		int totalPages = (all.size() + size - 1) / size;
		List<Object> items = new ArrayList<Object>();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			items.add(all.get(i));
		}
		return Reply.json(Json.obj().with("commentsNum", 0).with("totalPages", totalPages).with("items", items));
	}

	/** A link entry (rtype, name, href). */
	static Json.Obj link(int rtype, int id, String name, String href) {
		return Json.obj().with("rtype", rtype).with("rcss", 2).with("id", id).with("name", name).with("href", href);
	}

	/**
	 * The search index: a style-0 head, the default search word (118), the hot-word cloud (119),
	 * links to the store's other pages (108) and the most read books (120).
	 */
	static List<Json.Obj> searchIndexBlocks(StubServer s) {
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		List<Json.Obj> blocks = new ArrayList<Json.Obj>();
		blocks.add(Json.obj().with("style", 0).with("title", "Search"));
		List<Object> words = new ArrayList<Object>();
		for (Object w : c.root().list("searchWords")) {
			words.add(Json.obj().with("rtype", 6).with("st", 0).with("name", String.valueOf(w)));
		}
		if (!words.isEmpty()) {
			blocks.add(Json.obj().with("style", 118).with("title", "Default word").with("reclist",
					Json.arr(((Json.Obj) words.get(0)).with("st", 1))));
		}
		Set<String> seen = new LinkedHashSet<String>();
		for (Object w : words) {
			seen.add(((Json.Obj) w).str("name"));
		}
		for (Json.Obj b : byPv(c.books())) {
			if (seen.add(b.str("name"))) {
				words.add(Json.obj().with("rtype", 6).with("st", 1).with("name", b.str("name")));
			}
			if (seen.add(b.str("author"))) {
				words.add(Json.obj().with("rtype", 6).with("st", 2).with("name", b.str("author")));
			}
		}
		blocks.add(Json.obj().with("style", 119).with("title", "Hot searches").with("reclist", words));
		List<Object> links = new ArrayList<Object>();
		// The app opens its category tab for the local form of the category link.
		links.add(link(0, 4007, "All categories", "local://auto?funid=4007"));
		links.add(link(0, 4002, "Rankings", Catalogue.funUrl(base, 4002)));
		links.add(link(10, 4005, "Topics", Catalogue.funUrl(base, 4005)));
		// Names in these links are read by the app as written (never sent), so they stay unencoded.
		links.add(link(11, SPECIAL_FUNID, "Editors' specials",
				Catalogue.funUrl(base, SPECIAL_FUNID) + "&name=Editors' specials"));
		links.add(link(15, 4300, "Free books", Catalogue.funUrl(base, 4300) + "&name=Free books"));
		for (String[] t : COMMUNITY) {
			links.add(link(21, Integer.parseInt(t[0]), t[1], ""));
		}
		blocks.add(Json.obj().with("style", 108).with("title", "Browse").with("reclist", links));
		List<Object> top = new ArrayList<Object>();
		for (Json.Obj b : byPv(c.books()).subList(0, Math.min(5, c.books().size()))) {
			top.add(c.recInfo(base, b));
		}
		blocks.add(Json.obj().with("style", 106).with("title", "Most read").with("reclist", new ArrayList<Object>()));
		blocks.add(Json.obj().with("style", 120).with("title", "Most read").with("reclist", top));
		return blocks;
	}

	/** The free page: a style-0 head, then a titled cover row of the free books and of the finished. */
	static List<Json.Obj> freeBlocks(StubServer s) {
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		List<Json.Obj> blocks = new ArrayList<Json.Obj>();
		blocks.add(Json.obj().with("style", 0).with("title", "Free books"));
		List<Json.Obj> freeBooks = free(c.books());
		blocks.add(Json.obj().with("style", 106).with("title", "Free to read")
				.with("subtitle", freeBooks.size() + " books").with("reclist", new ArrayList<Object>()));
		List<Object> covers = new ArrayList<Object>();
		for (Json.Obj b : freeBooks) {
			covers.add(c.recInfo(base, b));
		}
		blocks.add(Json.obj().with("style", 4).with("title", "Free to read").with("reclist", covers));
		List<Object> first = new ArrayList<Object>();
		for (Json.Obj b : byPv(c.books())) {
			if (b.integer("free", 0) == 0 && b.integer("freeChapters", 0) >= 2) {
				first.add(c.recInfo(base, b));
			}
		}
		blocks.add(Json.obj().with("style", 106).with("title", "First chapters free")
				.with("subtitle", first.size() + " books").with("reclist", new ArrayList<Object>()));
		blocks.add(Json.obj().with("style", 4).with("title", "First chapters free").with("reclist", first));
		return blocks;
	}

	// ---- categories and lists (binary) ---------------------------------------------------------

	/**
	 * 4007: 20001 {"typelist":[{"id","name","largeid","midid","color","css","imgsrc"}],
	 * "midlist":[{"id","name","newnum"}],"largelist":[{"id","name","imgsrc"}],...}. The two
	 * banner entries (css 1) are the finished and the free books.
	 */
	static Reply categoryTree(Req req) {
		int pn = pn(req);
		if (pn < 0) {
			return Reply.status(400, "pn must be a number from 1");
		}
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		List<Object> types = new ArrayList<Object>();
		types.add(Json.obj().with("id", FINISHED_ID).with("name", "Finished").with("largeid", LARGE_ID)
				.with("midid", MID_WORLDS).with("color", 0xFF333333L).with("css", 1)
				.with("imgsrc", Catalogue.imageUrl(base, "8e44ad", 320, 120)));
		types.add(Json.obj().with("id", FREE_ID).with("name", "Free").with("largeid", LARGE_ID)
				.with("midid", MID_STORIES).with("color", 0xFF333333L).with("css", 1)
				.with("imgsrc", Catalogue.imageUrl(base, "27ae60", 320, 120)));
		int worldsNew = 0;
		int storiesNew = 0;
		for (Json.Obj cat : c.categories()) {
			int id = cat.integer("id", 0);
			String hex = cat.str("color").replace("#", "");
			long argb = 0xFF000000L | Long.parseLong(hex, 16);
			types.add(Json.obj().with("id", id).with("name", cat.str("name")).with("largeid", LARGE_ID)
					.with("midid", midOf(id)).with("color", argb).with("css", 0)
					.with("imgsrc", Catalogue.imageUrl(base, hex, 96, 96)));
			int n = 0;
			for (Json.Obj b : c.booksInCategory(id)) {
				if (b.str("updated").compareTo("2026-12-01") >= 0) {
					n++;
				}
			}
			if (midOf(id) == MID_WORLDS) {
				worldsNew += n;
			} else {
				storiesNew += n;
			}
		}
		List<Object> mids = Json.arr(
				Json.obj().with("id", MID_WORLDS).with("name", "Other worlds").with("newnum", worldsNew),
				Json.obj().with("id", MID_STORIES).with("name", "Stories of people").with("newnum", storiesNew));
		List<Object> larges = Json.arr(Json.obj().with("id", LARGE_ID).with("name", "Fiction")
				.with("imgsrc", Catalogue.imageUrl(base, "34495e", 96, 96)));
		Json.Obj json = Json.obj().with("typelist", types).with("midlist", mids).with("largelist", larges)
				.with("total", types.size()).with("totalpage", 1).with("currentpage", 1)
				.with("href", Catalogue.funUrl(base, 4007));
		return Reply.container().json(20001, json).reply();
	}

	/** The books of a category id: a catalogue category, the finished or free banner, or a mid group. */
	static List<Json.Obj> categoryBooksOf(Catalogue c, int id, int mid) {
		if (id == FINISHED_ID) {
			return finished(c.books());
		}
		if (id == FREE_ID) {
			return free(c.books());
		}
		if (id > 0) {
			return c.booksInCategory(id);
		}
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj b : c.books()) {
			if (mid <= 0 || midOf(b.integer("category", 0)) == mid) {
				l.add(b);
			}
		}
		return l;
	}

	/**
	 * 4516 (bty, lid, mid, id, pn): 20002 page of a category's books; bty 1 newest first, 2 most
	 * read, 3 the finished ones most read first.
	 */
	static Reply categoryBooks(Req req) {
		int pn = pn(req);
		if (pn < 0 || req.badInt("bty")) {
			return Reply.status(400, "pn and bty must be numbers");
		}
		Catalogue c = req.server.catalogue();
		int id = req.integer("id", 0);
		List<Json.Obj> books = categoryBooksOf(c, id, req.integer("mid", 0));
		int bty = req.integer("bty", 1);
		if (bty == 2) {
			books = byPv(books);
		} else if (bty == 3) {
			books = byPv(finished(books));
		} else {
			books = byUpdate(books);
		}
		Json.Obj cat = c.category(id);
		String title = cat != null ? cat.str("name") : id == FINISHED_ID ? "Finished" : id == FREE_ID ? "Free" : "Books";
		return Reply.container().json(20002, bookPage(req.server, 4516, title, books, pn)).reply();
	}

	/** 4433 (id, pn): 20002 page of the list an id names, a category's books or else all, most read first. */
	static Reply listById(Req req) {
		int pn = pn(req);
		if (pn < 0 || req.badInt("id")) {
			return Reply.status(400, "pn and id must be numbers");
		}
		Catalogue c = req.server.catalogue();
		int id = req.integer("id", 0);
		Json.Obj cat = c.category(id);
		List<Json.Obj> books = byPv(cat != null || id == FINISHED_ID || id == FREE_ID ? categoryBooksOf(c, id, 0) : c.books());
		return Reply.container().json(20002, bookPage(req.server, 4433, cat != null ? cat.str("name") : "Books", books, pn))
				.reply();
	}

	/** The rank tabs: pty 1 most read, 2 newest, 3 finished, 4 longest. */
	static List<Json.Obj> ranked(Catalogue c, int pty) {
		switch (pty) {
		case 2:
			return byUpdate(c.books());
		case 3:
			return byPv(finished(c.books()));
		case 4: {
			final Catalogue cat = c;
			List<Json.Obj> l = new ArrayList<Json.Obj>(c.books());
			Collections.sort(l, new Comparator<Json.Obj>() {
				public int compare(Json.Obj a, Json.Obj b) {
					return Integer.compare(cat.wordCount(b), cat.wordCount(a));
				}
			});
			return l;
		}
		default:
			return byPv(c.books());
		}
	}

	/** 4002 (pty, pn): 20002 page of a ranking. */
	static Reply rank(Req req) {
		int pn = pn(req);
		if (pn < 0 || req.badInt("pty")) {
			return Reply.status(400, "pn and pty must be numbers");
		}
		int pty = req.integer("pty", 1);
		String title = "Ranking";
		for (Json.Obj t : req.server.catalogue().list("rankTabs")) {
			if (t.integer("pty", 0) == pty) {
				title = t.str("title");
			}
		}
		return Reply.container().json(20002, bookPage(req.server, 4002, title, ranked(req.server.catalogue(), pty), pn))
				.reply();
	}

	/**
	 * 4546: the editors' special, several 20009 blocks: a style-10 banner of the two most read
	 * books, then one style-13 block of books per category.
	 */
	static Reply special(Req req) {
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		Reply.Container out = Reply.container();
		List<Object> banner = new ArrayList<Object>();
		for (Json.Obj b : byPv(c.books()).subList(0, Math.min(2, c.books().size()))) {
			String img = Catalogue.imageUrl(base, b.str("cover"), 320, 160);
			banner.add(c.recInfo(base, b).with("imgsrc", img).with("picsrc", img));
		}
		out.json(20009, Json.obj().with("style", 10).with("title", "Editors' specials").with("reclist", banner));
		for (Json.Obj cat : c.categories()) {
			List<Object> books = new ArrayList<Object>();
			for (Json.Obj b : byPv(c.booksInCategory(cat.integer("id", 0)))) {
				books.add(c.recInfo(base, b));
			}
			if (!books.isEmpty()) {
				out.json(20009, Json.obj().with("style", 13).with("title", cat.str("name")).with("reclist", books));
			}
		}
		return out.reply();
	}

	// ---- topic issues (binary) -----------------------------------------------------------------

	/** One issue per category: its id is the category id. */
	static Json.Obj issue(StubServer s, Json.Obj cat, int number) {
		List<Json.Obj> books = byUpdate(s.catalogue().booksInCategory(cat.integer("id", 0)));
		String img = Catalogue.imageUrl(s.getBaseUrl(), cat.str("color"), 320, 160);
		return Json.obj().with("id", cat.integer("id", 0)).with("title", "The best of " + cat.str("name"))
				.with("subtitle", books.size() + " books").with("number", number)
				.with("pubtime", books.isEmpty() ? "" : books.get(0).str("updated"))
				.with("summary", "Our pick of " + cat.str("name").toLowerCase(Locale.US) + " in the store.")
				.with("editor", "The editors").with("src", img).with("imgsrc", img);
	}

	/**
	 * 4005 (pn): 20005 {"totalpage","currentpage","topiclist":[issue]} and, on the first page, a
	 * 20009 gallery block (style 101) of the newest issues.
	 */
	static Reply topicList(Req req) {
		int pn = pn(req);
		if (pn < 0) {
			return Reply.status(400, "pn must be a number from 1");
		}
		StubServer s = req.server;
		List<Json.Obj> cats = s.catalogue().categories();
		List<Object> issues = new ArrayList<Object>();
		for (int i = (pn - 1) * PAGE_SIZE; i < Math.min(cats.size(), pn * PAGE_SIZE); i++) {
			issues.add(issue(s, cats.get(i), cats.size() - i));
		}
		Reply.Container out = Reply.container();
		out.json(20005, Json.obj().with("total", cats.size()).with("totalpage", totalPages(cats.size()))
				.with("currentpage", pn).with("topiclist", issues));
		if (pn == 1) {
			List<Object> gallery = new ArrayList<Object>();
			for (Json.Obj cat : cats.subList(0, Math.min(3, cats.size()))) {
				Json.Obj is = issue(s, cat, 0);
				gallery.add(Json.obj().with("rtype", 2).with("id", is.integer("id", 0)).with("name", is.str("title"))
						.with("specname", is.str("title")).with("pubtime", is.str("pubtime"))
						.with("detail", is.str("summary")).with("src", is.str("src")).with("imgsrc", is.str("src")));
			}
			out.json(20009, Json.obj().with("style", 101).with("title", "Topics").with("reclist", gallery));
		}
		return out.reply();
	}

	/** 4006 (pn, specid): 20002 page of an issue's books. */
	static Reply topicBooks(Req req) {
		int pn = pn(req);
		if (pn < 0 || req.badInt("specid")) {
			return Reply.status(400, "pn and specid must be numbers");
		}
		Catalogue c = req.server.catalogue();
		Json.Obj cat = c.category(req.integer("specid", 0));
		if (cat == null) {
			return Reply.container().json(20002, bookPage(req.server, 4006, "", new ArrayList<Json.Obj>(), pn)).reply();
		}
		return Reply.container().json(20002,
				bookPage(req.server, 4006, "The best of " + cat.str("name"), byUpdate(c.booksInCategory(cat.integer("id", 0))), pn))
				.reply();
	}

	// ---- search ------------------------------------------------------------------------------------

	/**
	 * The books a keyword finds, best first. st 1 matches the name only, 2 the author only, 3 the
	 * tags only, anything else all three; letters alone also match the start of a name's initials
	 * ("tlk" finds The Lantern Keeper). Case is ignored. Names that start with the keyword come
	 * first, then other name matches, author matches, tag matches and initials matches.
	 */
	static List<Json.Obj> find(Catalogue c, String keyword, int st) {
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		List<Json.Obj> found = new ArrayList<Json.Obj>();
		if (k.isEmpty()) {
			return found;
		}
		boolean letters = k.matches("[a-z]+");
		List<List<Json.Obj>> ranks = new ArrayList<List<Json.Obj>>();
		for (int i = 0; i < 5; i++) {
			ranks.add(new ArrayList<Json.Obj>());
		}
		for (Json.Obj b : byPv(c.books())) {
			String name = b.str("name").toLowerCase(Locale.ROOT);
			String author = b.str("author").toLowerCase(Locale.ROOT);
			String tags = b.str("tags").toLowerCase(Locale.ROOT);
			boolean any = st < 1 || st > 3;
			if ((any || st == 1) && name.startsWith(k)) {
				ranks.get(0).add(b);
			} else if ((any || st == 1) && name.contains(k)) {
				ranks.get(1).add(b);
			} else if ((any || st == 2) && author.contains(k)) {
				ranks.get(2).add(b);
			} else if ((any || st == 3) && tags.contains(k)) {
				ranks.get(3).add(b);
			} else if ((any || st == 1) && letters && k.length() >= 2
					&& initials(b.str("name")).toLowerCase(Locale.ROOT).startsWith(k)) {
				ranks.get(4).add(b);
			}
		}
		for (List<Json.Obj> r : ranks) {
			found.addAll(r);
		}
		return found;
	}

	/**
	 * 4571 (pn, k, st): 20037 {"total","totalpage","currentpage","blist":[BookInfo],"title",
	 * "reclist":[...]} where reclist, for a search that found books, holds up to four more books
	 * of the first one's category (rcss 5) and a link to that category (rcss 6).
	 */
	static Reply search(Req req) {
		int pn = pn(req);
		if (pn < 0 || req.badInt("st")) {
			return Reply.status(400, "pn and st must be numbers");
		}
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		List<Json.Obj> found = find(c, req.str("k"), req.integer("st", 0));
		Json.Obj page = bookPage(s, 4571, "", found, pn);
		List<Object> rec = new ArrayList<Object>();
		String title = "";
		if (!found.isEmpty() && pn == 1) {
			Json.Obj cat = c.category(found.get(0).integer("category", 0));
			if (cat != null) {
				title = "More " + cat.str("name");
				for (Json.Obj b : byPv(c.booksInCategory(cat.integer("id", 0)))) {
					if (!found.contains(b) && rec.size() < 4) {
						rec.add(c.recInfo(base, b));
					}
				}
				int id = cat.integer("id", 0);
				rec.add(Json.obj().with("rtype", 0).with("rcss", 6).with("ty", 6).with("id", id)
						.with("name", "All " + cat.str("name"))
						.with("href", Catalogue.funUrl(base, 4516) + "&st=1&lid=" + LARGE_ID + "&mid=" + midOf(id)
								+ "&id=" + id + "&name=" + cat.str("name")));
			}
		}
		page.remove("href");
		page.remove("funid");
		page.with("title", title).with("reclist", rec);
		return Reply.container().json(20037, page).reply();
	}

	/** 4024 (k, st, newsearch, pn): the older search, as a 20002 book list. */
	static Reply oldSearch(Req req) {
		int pn = pn(req);
		if (pn < 0) {
			return Reply.status(400, "pn must be a number from 1");
		}
		List<Json.Obj> found = find(req.server.catalogue(), req.str("k"), req.integer("st", 0));
		return Reply.container().json(20002, bookPage(req.server, 4024, req.str("k"), found, pn)).reply();
	}

	/** A dictionary word: name, weight, flag (1 book name, 2 author, 0 other), code, py. */
	static Json.Obj word(String name, int weight, int flag, int code) {
		return Json.obj().with("name", name).with("weight", weight).with("flag", flag).with("code", code)
				.with("py", initials(name));
	}

	/** Every search word of the catalogue: its search words, book names and authors. */
	static List<Json.Obj> words(Catalogue c) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		Set<String> seen = new LinkedHashSet<String>();
		for (Json.Obj b : byPv(c.books())) {
			if (seen.add(b.str("name"))) {
				l.add(word(b.str("name"), b.integer("pv", 0) / 100, 1, b.integer("id", 0)));
			}
			if (seen.add(b.str("author"))) {
				l.add(word(b.str("author"), b.integer("pv", 0) / 200, 2, b.integer("id", 0)));
			}
		}
		int code = 1;
		for (Object w : c.root().list("searchWords")) {
			if (seen.add(String.valueOf(w))) {
				l.add(word(String.valueOf(w), 100, 0, code));
			}
			code++;
		}
		return l;
	}

	/** .../books/v1/android/hotwords?version=V: {"version","words":[word]}, no words for a current client. */
	static Reply hotWords(Req req) {
		if (req.badInt("version")) {
			return Reply.status(400, "version must be a number");
		}
		List<Object> l = new ArrayList<Object>();
		if (req.integer("version", 0) < HOTWORD_VERSION) {
			l.addAll(words(req.server.catalogue()));
		}
		return Reply.json(Json.obj().with("version", HOTWORD_VERSION).with("words", l));
	}

	/**
	 * .../books/v1/android/searchkeys?page=P (from 1): {"totalpage","currentpage","startime",
	 * "endtime","keylist":[word]}, PAGE_SIZE words a page; a page past the end holds none.
	 */
	static Reply searchKeys(Req req) {
		if (req.badInt("page")) {
			return Reply.status(400, "page must be a number");
		}
		int page = Math.max(1, req.integer("page", 1));
		List<Json.Obj> all = words(req.server.catalogue());
		List<Object> keys = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			keys.add(all.get(i));
		}
		return Reply.json(Json.obj().with("totalpage", totalPages(all.size())).with("currentpage", page)
				.with("startime", "2026-01-01 00:00:00").with("endtime", "2027-01-01 00:00:00").with("keylist", keys));
	}

	/** The readers' avatars the comment head row shows (/bookimage/hadpic/...): a solid square. */
	static Reply avatar(Req req) {
		String[] colours = { "5dade2", "f5b041", "58d68d", "af7ac5", "ec7063", "48c9b0" };
		int i = Math.abs(req.capture(2).hashCode()) % colours.length;
		return Reply.bytes("image/png", Png.solid(64, 64, Png.colour(colours[i])));
	}

	// ---- polls (ApiRequest JSON) ----------------------------------------------------------------

	static Json.Obj poll(Catalogue c, int id) {
		for (Json.Obj p : c.list("polls")) {
			if (p.integer("id", 0) == id) {
				return p;
			}
		}
		return null;
	}

	/**
	 * A poll as VoteQuestion reads it: {questionId, question, hasVoted (by gg), topicId,
	 * singleChoice, totalVotes (voters), choiceItems: [{name, content, voteNum}]}. Hold lock.
	 */
	Json.Obj questionData(Json.Obj p, String gg) {
		java.util.Map<String, List<String>> byUser = votes.get(p.integer("id", 0));
		List<Object> items = new ArrayList<Object>();
		for (Object o : p.list("choices")) {
			Json.Obj ch = (Json.Obj) o;
			int n = 0;
			for (List<String> chosen : byUser == null ? new ArrayList<List<String>>() : byUser.values()) {
				n += chosen.contains(ch.str("name")) ? 1 : 0;
			}
			items.add(Json.obj().with("name", ch.str("name")).with("content", ch.str("content")).with("voteNum", n));
		}
		return Json.obj().with("questionId", String.valueOf(p.integer("id", 0))).with("question", p.str("question"))
				.with("hasVoted", byUser != null && byUser.containsKey(gg)).with("topicId", "")
				.with("singleChoice", Boolean.TRUE.equals(p.get("singleChoice")))
				.with("totalVotes", byUser == null ? 0 : byUser.size()).with("choiceItems", items);
	}

	/** GET /v1/question/{id}?gg=G: {"error":..,"data":question}; 404 for an unknown poll. */
	Reply question(Req req) {
		Json.Obj p = poll(req.server.catalogue(), Integer.parseInt(req.capture(1)));
		if (p == null) {
			return Reply.status(404, "no such question");
		}
		synchronized (lock) {
			return Reply.apiOk(questionData(p, req.str("gg")));
		}
	}

	/**
	 * POST /v1/question/{id}/vote, data {sign = md5("android" + gg + id + salt), choices: [names]}:
	 * one vote per account (HAS_VOTED after), one choice in a single-choice poll.
	 */
	Reply vote(Req req) {
		int id = Integer.parseInt(req.capture(1));
		Json.Obj p = poll(req.server.catalogue(), id);
		if (p == null) {
			return Reply.apiError("QUESTION_NOT_FOUND", "no such question");
		}
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.apiError("NOT_LOGIN", "please sign in first");
		}
		Json.Obj data = req.json == null ? null : req.json.obj("data");
		if (data == null || !md5("android" + u.id + id + VOTE_SALT).equalsIgnoreCase(data.str("sign"))) {
			return Reply.apiError("SIGN_ERROR", "bad sign");
		}
		List<String> chosen = new ArrayList<String>();
		for (Object o : data.list("choices")) {
			for (Object ch : p.list("choices")) {
				if (((Json.Obj) ch).str("name").equals(String.valueOf(o)) && !chosen.contains(String.valueOf(o))) {
					chosen.add(String.valueOf(o));
				}
			}
		}
		if (chosen.isEmpty() || chosen.size() < data.list("choices").size()
				|| (Boolean.TRUE.equals(p.get("singleChoice")) && chosen.size() > 1)) {
			return Reply.apiError("BAD_CHOICE", "choose from the question's choices");
		}
		synchronized (lock) {
			java.util.Map<String, List<String>> byUser = votes.get(id);
			if (byUser == null) {
				byUser = new java.util.HashMap<String, List<String>>();
				votes.put(id, byUser);
			}
			if (byUser.containsKey(u.id)) {
				return Reply.apiError("HAS_VOTED", "already voted");
			}
			byUser.put(u.id, chosen);
			return Reply.apiOk(questionData(p, u.id));
		}
	}

	// ---- community topics (ApiRequest JSON) ----------------------------------------------------

	static String[] community(int id) {
		for (String[] t : COMMUNITY) {
			if (Integer.parseInt(t[0]) == id) {
				return t;
			}
		}
		return null;
	}

	/**
	 * POST /v1/topic/android/{id}: {"error":..,"data":{"totalPages":1,"items":[block]}}: the topic
	 * entrance (130) and a row of the books readers talk about (4). 204 for an unknown topic.
	 */
	Reply communityPage(Req req) {
		int id = Integer.parseInt(req.capture(1));
		String[] t = community(id);
		if (t == null) {
			return Reply.status(204, "");
		}
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		int posts;
		synchronized (lock) {
			posts = comments.containsKey(id) ? comments.get(id).size() : 0;
		}
		List<Object> items = new ArrayList<Object>();
		items.add(Json.obj().with("style", 130).with("title", t[1]).with("reclist", Json.arr(Json.obj()
				.with("rtype", 21).with("id", id).with("name", t[1]).with("description", t[2])
				.with("comcount", posts).with("tag", "books,reading")
				.with("imgsrc", Catalogue.imageUrl(s.getBaseUrl(), "af7ac5", 320, 160)))));
		List<Object> books = new ArrayList<Object>();
		for (Json.Obj b : byPv(c.books()).subList(0, Math.min(3, c.books().size()))) {
			books.add(c.recInfo(s.getBaseUrl(), b));
		}
		items.add(Json.obj().with("style", 4).with("title", "Talked about").with("reclist", books));
		return Reply.apiOk(Json.obj().with("totalPages", 1).with("items", items));
	}

	/**
	 * GET /v1/topic/{id}/comment?page=P&size=S (P from 0): {"data":{"hotComments":[C],
	 * "lattestComments":[C],"totalPages"}}; hot are the most praised (on page 0 only), latest the
	 * newest first.
	 */
	Reply commentPage(Req req) {
		int id = Integer.parseInt(req.capture(1));
		if (req.badInt("page") || req.badInt("size")) {
			return Reply.status(400, "page and size must be numbers");
		}
		int page = Math.max(0, req.integer("page", 0));
		int size = Math.max(1, req.integer("size", 10));
		List<Json.Obj> all;
		synchronized (lock) {
			all = comments.containsKey(id) ? new ArrayList<Json.Obj>(comments.get(id)) : new ArrayList<Json.Obj>();
		}
		Collections.reverse(all);
		List<Object> latest = new ArrayList<Object>();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			latest.add(all.get(i));
		}
		List<Object> hot = new ArrayList<Object>();
		if (page == 0) {
			List<Json.Obj> byPraise = new ArrayList<Json.Obj>(all);
			Collections.sort(byPraise, new Comparator<Json.Obj>() {
				public int compare(Json.Obj a, Json.Obj b) {
					return Integer.compare(b.integer("praiseNum", 0), a.integer("praiseNum", 0));
				}
			});
			for (Json.Obj cm : byPraise) {
				if (cm.integer("praiseNum", 0) > 0 && hot.size() < 3) {
					hot.add(cm);
				}
			}
		}
		int totalPages = (all.size() + size - 1) / size;
		return Reply.json(Json.obj().with("data", Json.obj().with("hotComments", hot)
				.with("lattestComments", latest).with("totalPages", totalPages)));
	}

	/**
	 * POST /v1/topic/{id}/comment (content, sign, replyCommentId): a signed-in user's comment, sign =
	 * md5("android" + gg + topicId + "NorroBexTopicComment"). {"error":..,"data":C}.
	 */
	Reply postComment(Req req) {
		int id = Integer.parseInt(req.capture(1));
		if (community(id) == null) {
			return Reply.apiError("TOPIC_NOT_FOUND", "no such topic");
		}
		Store.User u = req.signedInUser();
		if (u == null || u.guest) {
			return Reply.apiError("NOT_LOGIN", "please sign in first");
		}
		if (!md5("android" + u.id + id + "NorroBexTopicComment").equalsIgnoreCase(req.str("sign"))) {
			return Reply.apiError("SIGN_ERROR", "bad sign");
		}
		String content = req.str("content");
		if (content.isEmpty()) {
			return Reply.apiError("EMPTY_CONTENT", "nothing to post");
		}
		if (req.badInt("replyCommentId")) {
			return Reply.status(400, "replyCommentId must be a number");
		}
		int replyTo = req.integer("replyCommentId", 0);
		synchronized (lock) {
			List<Json.Obj> list = comments.get(id);
			if (list == null) {
				list = new ArrayList<Json.Obj>();
				comments.put(id, list);
			}
			Json.Obj replied = null;
			for (Json.Obj cm : list) {
				if (cm.integer("commentId", 0) == replyTo) {
					replied = cm;
				}
			}
			if (replyTo != 0 && replied == null) {
				return Reply.apiError("COMMENT_NOT_FOUND", "no such comment");
			}
			Json.Obj cm = Json.obj().with("commentId", nextCommentId++).with("commenterGg", u.id)
					.with("commenterNickName", u.displayName()).with("commenterScoreLevel", "1")
					.with("commenterStorey", String.valueOf(list.size() + 1))
					.with("commenterAvatar", Catalogue.imageUrl(req.server.getBaseUrl(), "5dade2", 64, 64))
					.with("content", content)
					.with("replyTo", replied == null ? "" : replied.str("commenterGg"))
					.with("replyToUserNickName", replied == null ? "" : replied.str("commenterNickName"))
					.with("replyCommentContent", replied == null ? "" : replied.str("content"))
					.with("replyToUserStorey", replied == null ? "" : replied.str("commenterStorey"))
					.with("praiseNum", 0).with("replyNum", 0)
					.with("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			if (replied != null) {
				replied.put("replyNum", (long) (replied.integer("replyNum", 0) + 1));
			}
			list.add(cm);
			return Reply.apiOk(cm);
		}
	}

	/**
	 * POST /v1/topic/{id}/comment/praise/{cid} with data.data = md5("android" + gg + topicId + cid
	 * + "NorroBexTopicCommentPraise"); one praise per user and comment.
	 */
	Reply praise(Req req) {
		int id = Integer.parseInt(req.capture(1));
		int cid = Integer.parseInt(req.capture(2));
		Store.User u = req.signedInUser();
		if (u == null || u.guest) {
			return Reply.apiError("NOT_LOGIN", "please sign in first");
		}
		String sign = req.json != null && req.json.obj("data") != null ? req.json.obj("data").str("data") : req.str("data");
		if (!md5("android" + u.id + id + cid + "NorroBexTopicCommentPraise").equalsIgnoreCase(sign)) {
			return Reply.apiError("SIGN_ERROR", "bad sign");
		}
		synchronized (lock) {
			List<Json.Obj> list = comments.get(id);
			Json.Obj target = null;
			if (list != null) {
				for (Json.Obj cm : list) {
					if (cm.integer("commentId", 0) == cid) {
						target = cm;
					}
				}
			}
			if (target == null) {
				return Reply.apiError("COMMENT_NOT_FOUND", "no such comment");
			}
			if (!praises.add(id + "/" + cid + "/" + u.id)) {
				return Reply.apiError("ALREADY_PRAISED", "already praised");
			}
			target.put("praiseNum", (long) (target.integer("praiseNum", 0) + 1));
			return Reply.apiOk(Json.obj().with("praiseNum", target.integer("praiseNum", 0)));
		}
	}
}
