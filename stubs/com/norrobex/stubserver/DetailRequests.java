/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The requests of the book detail page and the pages around it:
 *   4031 book info and 4015 recommendations (20002; the href names the funid, which the page uses
 *        to tell the two replies apart; a partner book's intro asks 4031 with is_cmbook=1 and gets
 *        the text {"keyWord":"a;b"}), 4573 comment pages (20038), 4572 post or reply and 4574
 *        like (JSON {code,msg[,commendkey]}: 1 done, 0 refused), 4020 / 4019 the old short-comment
 *        list and post, 4643 reward leaderboard, 4644 reward info and 4642 reward with own coins,
 *   4485 limit-free sections, 4454 super book block, 4481 / 4482 / 4483 monthly bundles, 4484 buy
 *        and 4494 renew a bundle (20025), 4032 new-book notices, 4106 app list, 4626 filter labels
 *        and 4627 filter results, 4624 fullscreen ad,
 *   the ad config path .../v1/adv/advertiser/config and the ad host under /adhost (the app's
 *        "ad_url" setting points there): /adhost/b/ads banners, /adhost/ads.json interstitials,
 *        /adhost/track/... tracking and /adhost/landing/{bookid} landing pages. The creatives are
 *        the catalogue's placeholder images.
 * Comments live in the Store (comments(bookId)); rewards and bundle subscriptions are kept here.
 */
package com.norrobex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailRequests implements StubServer.Area {
	/** Comments per page of 4573 (the app takes a shorter page as the last one). */
	static final int COMMENT_PAGE_SIZE = 10;
	/** Rows per page of the book lists (4032, 4627, 4020). */
	static final int LIST_PAGE_SIZE = 10;
	/** Days one bundle purchase or renewal lasts. */
	static final int BUNDLE_DAYS = 30;
	/** Coins a bundle costs. */
	static final int BUNDLE_PRICE = 20;
	/** Bundle ids are this plus the category id. */
	static final int BUNDLE_BASE = 500;

	/** One reward: who gave how much to which book, and when. */
	static final class Reward {
		final int bookId;
		final String userId;
		final String userName;
		final int amount;
		final long time;

		Reward(int bookId, String userId, String userName, int amount, long time) {
			this.bookId = bookId;
			this.userId = userId;
			this.userName = userName;
			this.amount = amount;
			this.time = time;
		}
	}

	private final List<Reward> rewards = new ArrayList<Reward>();
	/** Likes as "commentKey:userId" (the Store counts them). */
	private final java.util.Set<String> likedBy = new java.util.HashSet<String>();
	/** User id -> (bundle id -> expiry time in ms). */
	private final Map<String, Map<Integer, Long>> bundles = new LinkedHashMap<String, Map<Integer, Long>>();

	public void register(StubServer s) {
		s.onFun(4031, new StubServer.Handler() {
			public Reply handle(Req req) {
				return bookDetail(req);
			}
		});
		s.onFun(4015, new StubServer.Handler() {
			public Reply handle(Req req) {
				return recommendations(req);
			}
		});
		s.onFun(4573, new StubServer.Handler() {
			public Reply handle(Req req) {
				return commentPage(req);
			}
		});
		s.onFun(4572, new StubServer.Handler() {
			public Reply handle(Req req) {
				return postComment(req);
			}
		});
		s.onFun(4574, new StubServer.Handler() {
			public Reply handle(Req req) {
				return likeComment(req);
			}
		});
		s.onFun(4020, new StubServer.Handler() {
			public Reply handle(Req req) {
				return shortComments(req);
			}
		});
		s.onFun(4019, new StubServer.Handler() {
			public Reply handle(Req req) {
				return postShortComment(req);
			}
		});
		s.onFun(4643, new StubServer.Handler() {
			public Reply handle(Req req) {
				return rewardBoard(req);
			}
		});
		s.onFun(4644, new StubServer.Handler() {
			public Reply handle(Req req) {
				return rewardInfo(req);
			}
		});
		s.onFun(4642, new StubServer.Handler() {
			public Reply handle(Req req) {
				return reward(req);
			}
		});
		s.onFun(4485, new StubServer.Handler() {
			public Reply handle(Req req) {
				return limitFree(req);
			}
		});
		s.onFun(4454, new StubServer.Handler() {
			public Reply handle(Req req) {
				return superBook(req);
			}
		});
		s.onFun(4481, new StubServer.Handler() {
			public Reply handle(Req req) {
				return bundleList(req);
			}
		});
		s.onFun(4482, new StubServer.Handler() {
			public Reply handle(Req req) {
				return myBundles(req);
			}
		});
		s.onFun(4483, new StubServer.Handler() {
			public Reply handle(Req req) {
				return bundleDetail(req);
			}
		});
		s.onFun(4484, new StubServer.Handler() {
			public Reply handle(Req req) {
				return buyBundle(req, false);
			}
		});
		s.onFun(4494, new StubServer.Handler() {
			public Reply handle(Req req) {
				return buyBundle(req, true);
			}
		});
		s.onFun(4032, new StubServer.Handler() {
			public Reply handle(Req req) {
				return notices(req);
			}
		});
		s.onFun(4106, new StubServer.Handler() {
			public Reply handle(Req req) {
				return StartRequests.apps(req);
			}
		});
		s.onFun(4626, new StubServer.Handler() {
			public Reply handle(Req req) {
				return filterLabels(req);
			}
		});
		s.onFun(4627, new StubServer.Handler() {
			public Reply handle(Req req) {
				return filterResults(req);
			}
		});
		s.onFun(4624, new StubServer.Handler() {
			public Reply handle(Req req) {
				return fullscreenAd(req);
			}
		});
		s.onPath("/v1/adv/advertiser/config", new StubServer.Handler() {
			public Reply handle(Req req) {
				return adConfig(req);
			}
		});
		s.onPath("/adhost/b/ads", new StubServer.Handler() {
			public Reply handle(Req req) {
				return bannerAds(req);
			}
		});
		s.onPath("/adhost/ads\\.json", new StubServer.Handler() {
			public Reply handle(Req req) {
				return interstitialAds(req);
			}
		});
		s.onPath("/adhost/track/(impr|clk)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return Reply.text("");
			}
		});
		s.onPath("/apps/([A-Za-z0-9._-]+)\\.apk", new StubServer.Handler() {
			public Reply handle(Req req) throws Exception {
				return apk(req);
			}
		});
		s.onPath("/adhost/landing/(\\d+)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return landing(req);
			}
		});
	}

	// ---- helpers --------------------------------------------------------------------------------

	private static Reply badInput(String what) {
		return Reply.status(400, what);
	}

	/** The book named by "bookid", or null. */
	private static Json.Obj book(Req req) {
		return req.server.catalogue().book(req.integer("bookid", 0));
	}

	/** Chapters of the book beyond its free ones (none for a free book). */
	static int paidChapters(Catalogue c, Json.Obj book) {
		if (book.integer("free", 0) == 1) {
			return 0;
		}
		return Math.max(0, c.chapters(book).size() - book.integer("freeChapters", 0));
	}

	/** True when u bought every paid chapter of the book. */
	static boolean boughtAll(Catalogue c, Json.Obj book, Store.User u) {
		if (u == null) {
			return false;
		}
		int paid = paidChapters(c, book);
		if (paid == 0) {
			return false;
		}
		int id = book.integer("id", 0);
		synchronized (u) {
			for (int n = c.chapters(book).size() - paid + 1; n <= c.chapters(book).size(); n++) {
				if (!u.bought.contains(id + "/" + n)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The detail record of a book (BookInfo keys): price is the chapter price of a serialising
	 * book and the whole-book price (all paid chapters) of a finished one, unitprice the chapter
	 * price, comcount the number of comments and isbuy 1 once the account bought it whole.
	 */
	Json.Obj detailInfo(Req req, Json.Obj book) {
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		Json.Obj info = c.bookInfo(s.getBaseUrl(), book);
		int chapterPrice = book.integer("free", 0) == 1 ? 0 : book.integer("price", 0);
		int whole = chapterPrice * paidChapters(c, book);
		boolean finished = book.integer("status", 1) == 2;
		info.with("price", finished ? whole : chapterPrice)
				.with("allprice", whole)
				.with("unitprice", chapterPrice)
				.with("comcount", topLevelComments(s, book.integer("id", 0)).size())
				.with("isbuy", boughtAll(c, book, req.user()) ? 1 : 0)
				.with("specialact", 0)
				.with("ishtml", 0);
		return info;
	}

	private static Json.Obj bookList(String href, int funId, String title, int total, int totalPage,
			int currentPage, List<Object> books) {
		return Json.obj().with("href", href).with("funid", funId).with("title", title).with("total", total)
				.with("totalpage", totalPage).with("currentpage", currentPage).with("blist", books);
	}

	private static int pageCount(int size, int pageSize) {
		return Math.max(1, (size + pageSize - 1) / pageSize);
	}

	// ---- 4031 / 4015 ----------------------------------------------------------------------------

	/**
	 * 4031 bookid: 20002 whose blist holds the book's detail record; href names funid=4031. With
	 * is_cmbook=1 (a partner book's intro): the text {"keyWord":"tag;tag"} of the book's tags.
	 */
	Reply bookDetail(Req req) {
		if (req.badInt("bookid")) {
			return badInput("bookid must be a number");
		}
		Json.Obj book = book(req);
		if (req.integer("is_cmbook", 0) == 1) {
			return Reply.text(Json.write(Json.obj().with("keyWord", book == null ? "" : book.str("tags").replace(',', ';'))));
		}
		String href = Catalogue.funUrl(req.server.getBaseUrl(), 4031) + "&bookid=" + req.integer("bookid", 0);
		List<Object> l = new ArrayList<Object>();
		if (book != null) {
			l.add(detailInfo(req, book));
		}
		return Reply.container().json(20002, bookList(href, 4031, book == null ? "" : book.str("name"),
				l.size(), 1, 1, l)).reply();
	}

	/**
	 * 4015 bookid: 20002 of up to four other books, those of the same category first, then the
	 * most read; href names funid=4015.
	 */
	Reply recommendations(Req req) {
		if (req.badInt("bookid")) {
			return badInput("bookid must be a number");
		}
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		final Json.Obj book = book(req);
		int id = req.integer("bookid", 0);
		List<Json.Obj> others = new ArrayList<Json.Obj>();
		for (Json.Obj b : c.books()) {
			if (b.integer("id", 0) != id) {
				others.add(b);
			}
		}
		final int category = book == null ? 0 : book.integer("category", 0);
		Collections.sort(others, new Comparator<Json.Obj>() {
			public int compare(Json.Obj a, Json.Obj b) {
				int ca = a.integer("category", 0) == category ? 0 : 1;
				int cb = b.integer("category", 0) == category ? 0 : 1;
				if (ca != cb) {
					return ca - cb;
				}
				return Integer.compare(b.integer("pv", 0), a.integer("pv", 0));
			}
		});
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < Math.min(4, others.size()); i++) {
			l.add(c.bookInfo(s.getBaseUrl(), others.get(i)));
		}
		String href = Catalogue.funUrl(s.getBaseUrl(), 4015) + "&bookid=" + id;
		return Reply.container().json(20002, bookList(href, 4015, "You may also like", l.size(), 1, 1, l))
				.reply();
	}

	// ---- comments -------------------------------------------------------------------------------

	/** The top-level comments of a book, oldest first. */
	static List<Json.Obj> topLevelComments(StubServer s, int bookId) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		synchronized (s.store()) {
			for (Json.Obj o : s.store().comments(bookId)) {
				if (o.integer("parentKey", 0) == 0) {
					l.add(o);
				}
			}
		}
		return l;
	}

	private static Json.Obj findComment(StubServer s, int bookId, long key) {
		synchronized (s.store()) {
			for (Json.Obj o : s.store().comments(bookId)) {
				if (((Number) o.get("key")).longValue() == key) {
					return o;
				}
			}
		}
		return null;
	}

	/** A comment as the app parses it (BookComment keys), isGood 1 while u has not liked it. */
	private Json.Obj commentView(StubServer s, Json.Obj o, Store.User u) {
		long key = ((Number) o.get("key")).longValue();
		int replies = 0;
		synchronized (s.store()) {
			for (Json.Obj r : s.store().comments(o.integer("bookid", 0))) {
				Object p = r.get("parentKey");
				if (p instanceof Number && ((Number) p).longValue() == key) {
					replies++;
				}
			}
		}
		boolean liked;
		synchronized (likedBy) {
			liked = u != null && likedBy.contains(key + ":" + u.id);
		}
		return Json.obj().with("_id", String.valueOf(key)).with("key", key).with("userId", o.str("userId"))
				.with("userName", o.str("userName")).with("commentContent", o.str("content"))
				.with("upCount", s.store().likeCount("comment", key))
				.with("isGood", liked ? 0 : 1).with("commentCount", replies)
				.with("pubTime", o.str("pubTime"))
				.with("imgsrc", Catalogue.imageUrl(s.getBaseUrl(), "#95a5a6", 48, 48))
				.with("levelname", o.str("level"));
	}

	/**
	 * 4573 bookid, commentlisttype (1 the book's comments, 2 the replies to commendkey), pn,
	 * lcommentkey (the last key of the previous page). 20038, newest first, 10 a page; page 1 of
	 * type 1 also carries up to three liked comments as hotcommentlist.
	 */
	Reply commentPage(Req req) {
		if (req.badInt("bookid") || req.badInt("pn") || req.badInt("commentlisttype")) {
			return badInput("bookid, pn and commentlisttype must be numbers");
		}
		final StubServer s = req.server;
		int bookId = req.integer("bookid", 0);
		int type = req.integer("commentlisttype", 1);
		int pn = Math.max(1, req.integer("pn", 1));
		Store.User u = req.user();
		List<Json.Obj> all = new ArrayList<Json.Obj>();
		long parent = 0;
		if (type == 2) {
			try {
				parent = Long.parseLong(req.str("commendkey"));
			} catch (NumberFormatException e) {
				return badInput("commendkey must be a number");
			}
		}
		synchronized (s.store()) {
			for (Json.Obj o : s.store().comments(bookId)) {
				Object p = o.get("parentKey");
				long pk = p instanceof Number ? ((Number) p).longValue() : 0;
				if (pk == parent) {
					all.add(o);
				}
			}
		}
		Collections.reverse(all);
		int from = 0;
		if (req.has("lcommentkey")) {
			long last;
			try {
				last = Long.parseLong(req.str("lcommentkey"));
			} catch (NumberFormatException e) {
				return badInput("lcommentkey must be a number");
			}
			while (from < all.size() && ((Number) all.get(from).get("key")).longValue() >= last) {
				from++;
			}
		} else {
			from = (pn - 1) * COMMENT_PAGE_SIZE;
		}
		List<Object> page = new ArrayList<Object>();
		long lastKey = 0;
		for (int i = from; i < Math.min(all.size(), from + COMMENT_PAGE_SIZE); i++) {
			page.add(commentView(s, all.get(i), u));
			lastKey = ((Number) all.get(i).get("key")).longValue();
		}
		List<Object> hot = new ArrayList<Object>();
		if (type == 1 && pn == 1) {
			List<Json.Obj> liked = new ArrayList<Json.Obj>();
			for (Json.Obj o : all) {
				if (s.store().likeCount("comment", o.get("key")) > 0) {
					liked.add(o);
				}
			}
			Collections.sort(liked, new Comparator<Json.Obj>() {
				public int compare(Json.Obj a, Json.Obj b) {
					return s.store().likeCount("comment", b.get("key")) - s.store().likeCount("comment", a.get("key"));
				}
			});
			for (int i = 0; i < Math.min(3, liked.size()); i++) {
				hot.add(commentView(s, liked.get(i), u));
			}
		}
		Json.Obj json = Json.obj()
				.with("href", Catalogue.funUrl(s.getBaseUrl(), 4573) + "&bookid=" + bookId)
				.with("bookid", bookId).with("total", all.size()).with("currentpage", pn)
				.with("lcommentkey", lastKey).with("commentnewlist", page.size())
				.with("hotcommentlist", hot).with("commentlist", page);
		return Reply.container().json(20038, json).reply();
	}

	private static Reply code(int code, String msg) {
		return Reply.json(Json.obj().with("code", code).with("msg", msg));
	}

	/** Adds a comment (parentKey 0) or a reply and returns it. */
	private static Json.Obj addComment(StubServer s, int bookId, long parentKey, Store.User u, String text) {
		Json.Obj o = Json.obj().with("key", (long) s.store().nextRecordId()).with("bookid", bookId)
				.with("parentKey", parentKey).with("userId", u.id).with("userName", u.displayName())
				.with("content", text).with("pubTime", Store.now()).with("level", "Lv1");
		synchronized (s.store()) {
			s.store().comments(bookId).add(o);
		}
		return o;
	}

	/**
	 * 4572 bookid, cont, [commendkey]: posts a comment, or a reply to commendkey. Needs a signed-in
	 * account and some text. {code:1} posted, {code:0} refused.
	 */
	Reply postComment(Req req) {
		StubServer s = req.server;
		Store.User u = req.signedInUser();
		if (u == null) {
			return code(0, "Please sign in to comment.");
		}
		Json.Obj book = book(req);
		if (book == null) {
			return code(0, "No such book.");
		}
		String text = req.str("cont");
		if (text.isEmpty()) {
			return code(0, "Please write something first.");
		}
		if (text.length() > 500) {
			return code(0, "Comments are limited to 500 characters.");
		}
		long parent = 0;
		if (req.has("commendkey")) {
			try {
				parent = Long.parseLong(req.str("commendkey"));
			} catch (NumberFormatException e) {
				return code(0, "No such comment.");
			}
			if (parent != 0 && findComment(s, book.integer("id", 0), parent) == null) {
				return code(0, "No such comment.");
			}
		}
		addComment(s, book.integer("id", 0), parent, u, text);
		return code(1, parent == 0 ? "Comment posted." : "Reply posted.");
	}

	/**
	 * 4574 bookid, commendkey, goodorbad=1: likes a comment once per account.
	 * {code:1,commendkey} counted, {code:0,commendkey} refused.
	 */
	Reply likeComment(Req req) {
		StubServer s = req.server;
		long key;
		try {
			key = Long.parseLong(req.str("commendkey"));
		} catch (NumberFormatException e) {
			return code(0, "No such comment.");
		}
		Store.User u = req.signedInUser();
		Json.Obj reply;
		if (u == null) {
			reply = Json.obj().with("code", 0).with("msg", "Please sign in to like comments.");
		} else if (findComment(s, req.integer("bookid", 0), key) == null) {
			reply = Json.obj().with("code", 0).with("msg", "No such comment.");
		} else if (!s.store().like("comment", key, u)) {
			reply = Json.obj().with("code", 0).with("msg", "You already liked this comment.");
		} else {
			synchronized (likedBy) {
				likedBy.add(key + ":" + u.id);
			}
			reply = Json.obj().with("code", 1).with("msg", "Liked.");
		}
		return Reply.json(reply.with("commendkey", key));
	}

	/** 4020 bookid, pn: the old short-comment list (20003) over the same comments. */
	Reply shortComments(Req req) {
		if (req.badInt("bookid") || req.badInt("pn")) {
			return badInput("bookid and pn must be numbers");
		}
		StubServer s = req.server;
		int bookId = req.integer("bookid", 0);
		int pn = Math.max(1, req.integer("pn", 1));
		List<Json.Obj> all = topLevelComments(s, bookId);
		Collections.reverse(all);
		List<Object> page = new ArrayList<Object>();
		for (int i = (pn - 1) * LIST_PAGE_SIZE; i < Math.min(all.size(), pn * LIST_PAGE_SIZE); i++) {
			Json.Obj o = all.get(i);
			page.add(Json.obj().with("username", o.str("userName")).with("pubtime", o.str("pubTime"))
					.with("content", o.str("content")));
		}
		Json.Obj book = s.catalogue().book(bookId);
		Json.Obj json = Json.obj().with("href", Catalogue.funUrl(s.getBaseUrl(), 4020) + "&bookid=" + bookId)
				.with("bookid", bookId).with("bookname", book == null ? "" : book.str("name"))
				.with("title", "Comments").with("total", all.size())
				.with("totalpage", pageCount(all.size(), LIST_PAGE_SIZE)).with("currentpage", pn)
				.with("commentlist", page);
		return Reply.container().json(20003, json).reply();
	}

	/** 4019 bookid, cont: posts a short comment; a toast tells the outcome (flag 1 posted). */
	Reply postShortComment(Req req) {
		Store.User u = req.signedInUser();
		Json.Obj book = book(req);
		String text = req.str("cont");
		if (u == null) {
			return Reply.container().toast(0, "Please sign in to comment.").reply();
		}
		if (book == null || text.isEmpty()) {
			return Reply.container().toast(0, "Nothing was posted.").reply();
		}
		addComment(req.server, book.integer("id", 0), 0, u, text);
		return Reply.container().toast(1, "Comment posted.").reply();
	}

	// ---- rewards --------------------------------------------------------------------------------

	private List<Reward> rewardsOf(int bookId) {
		List<Reward> l = new ArrayList<Reward>();
		synchronized (rewards) {
			for (Reward r : rewards) {
				if (r.bookId == bookId) {
					l.add(r);
				}
			}
		}
		return l;
	}

	private static Json.Obj rewardEntry(Reward r) {
		return Json.obj().with("ggid", r.userId).with("username", r.userName).with("givemoney", r.amount)
				.with("timetip", new SimpleDateFormat("yyyy-MM-dd").format(new Date(r.time)));
	}

	/**
	 * 4643 bookid: {rewardcount, top: the three largest givers, last: the five latest rewards}.
	 */
	Reply rewardBoard(Req req) {
		if (req.badInt("bookid")) {
			return badInput("bookid must be a number");
		}
		List<Reward> l = rewardsOf(req.integer("bookid", 0));
		List<Reward> byAmount = new ArrayList<Reward>(l);
		Collections.sort(byAmount, new Comparator<Reward>() {
			public int compare(Reward a, Reward b) {
				return b.amount - a.amount;
			}
		});
		List<Object> top = new ArrayList<Object>();
		for (int i = 0; i < Math.min(3, byAmount.size()); i++) {
			top.add(rewardEntry(byAmount.get(i)));
		}
		List<Object> last = new ArrayList<Object>();
		for (int i = l.size() - 1; i >= Math.max(0, l.size() - 5); i--) {
			last.add(rewardEntry(l.get(i)));
		}
		return Reply.json(Json.obj().with("rewardcount", l.size()).with("top", top).with("last", last));
	}

	/**
	 * 4644 bookid: the book as a RecInfo with its place among the most rewarded books (ranking) and
	 * its reward counts in total, the last 7 days and the last 30 days (tcount, wcount, mcount).
	 */
	Reply rewardInfo(Req req) {
		final StubServer s = req.server;
		Json.Obj book = book(req);
		if (book == null) {
			return Reply.json(Json.obj());
		}
		int id = book.integer("id", 0);
		List<Reward> l = rewardsOf(id);
		long now = System.currentTimeMillis();
		int week = 0;
		int month = 0;
		int total = 0;
		for (Reward r : l) {
			total += r.amount;
			if (now - r.time < 7L * 86400000L) {
				week++;
			}
			if (now - r.time < 30L * 86400000L) {
				month++;
			}
		}
		int ranking = 1;
		for (Json.Obj b : s.catalogue().books()) {
			int sum = 0;
			for (Reward r : rewardsOf(b.integer("id", 0))) {
				sum += r.amount;
			}
			if (b.integer("id", 0) != id && sum > total) {
				ranking++;
			}
		}
		return Reply.json(s.catalogue().recInfo(s.getBaseUrl(), book).with("ranking", ranking)
				.with("tcount", l.size()).with("wcount", week).with("mcount", month));
	}

	/**
	 * 4642 bookid, amount: the signed-in account gives amount of its own coins to the book. The
	 * body is "1" when given, "0" when refused (no account, no such book, bad amount, too few coins).
	 */
	Reply reward(Req req) {
		Store.User u = req.signedInUser();
		Json.Obj book = book(req);
		int amount = req.integer("amount", 0);
		if (u == null || book == null || req.badInt("amount") || amount <= 0) {
			return Reply.text("0");
		}
		if (!req.server.store().spend(u, amount)) {
			return Reply.text("0");
		}
		synchronized (rewards) {
			rewards.add(new Reward(book.integer("id", 0), u.id, u.displayName(), amount, System.currentTimeMillis()));
		}
		return Reply.text("1");
	}

	// ---- free and super-book pages --------------------------------------------------------------

	/**
	 * 4485: two 20002 sections, the books free to read whole and the books with two or more free
	 * chapters.
	 */
	Reply limitFree(Req req) {
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		List<Object> free = new ArrayList<Object>();
		List<Object> firstChapters = new ArrayList<Object>();
		for (Json.Obj b : c.books()) {
			if (b.integer("free", 0) == 1) {
				free.add(c.bookInfo(s.getBaseUrl(), b));
			} else if (b.integer("freeChapters", 0) >= 2) {
				firstChapters.add(c.bookInfo(s.getBaseUrl(), b));
			}
		}
		String href = Catalogue.funUrl(s.getBaseUrl(), 4485);
		return Reply.container()
				.json(20002, bookList(href, 4485, "Free to read", free.size(), 1, 1, free))
				.json(20002, bookList(href, 4485, "First chapters free", firstChapters.size(), 1, 1, firstChapters))
				.reply();
	}

	/** 4454: one 20009 block (style 0) of the six most read books. */
	Reply superBook(Req req) {
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		List<Json.Obj> books = new ArrayList<Json.Obj>(c.books());
		Collections.sort(books, new Comparator<Json.Obj>() {
			public int compare(Json.Obj a, Json.Obj b) {
				return Integer.compare(b.integer("pv", 0), a.integer("pv", 0));
			}
		});
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < Math.min(6, books.size()); i++) {
			items.add(c.recInfo(s.getBaseUrl(), books.get(i)));
		}
		return Reply.container().json(20009, Json.obj().with("title", "Most read").with("style", 0)
				.with("reclist", items)).reply();
	}

	// ---- monthly bundles ------------------------------------------------------------------------

	/** One bundle per category that has books. */
	static List<Json.Obj> bundleCategories(Catalogue c) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj cat : c.categories()) {
			if (!c.booksInCategory(cat.integer("id", 0)).isEmpty()) {
				l.add(cat);
			}
		}
		return l;
	}

	private static Json.Obj bundleCategory(Catalogue c, int bundleId) {
		Json.Obj cat = c.category(bundleId - BUNDLE_BASE);
		return cat == null || c.booksInCategory(cat.integer("id", 0)).isEmpty() ? null : cat;
	}

	private long expiry(Store.User u, int bundleId) {
		if (u == null) {
			return 0;
		}
		synchronized (bundles) {
			Map<Integer, Long> m = bundles.get(u.id);
			Long t = m == null ? null : m.get(bundleId);
			return t == null ? 0 : t;
		}
	}

	/**
	 * The account's state for a bundle: 0 never bought, 2 running, 4 running with five days or
	 * fewer left, 1 ran out.
	 */
	private int state(Store.User u, int bundleId) {
		long t = expiry(u, bundleId);
		if (t == 0) {
			return 0;
		}
		long left = t - System.currentTimeMillis();
		if (left <= 0) {
			return 1;
		}
		return daysLeft(t) <= 5 ? 4 : 2;
	}

	private static int daysLeft(long expiry) {
		long left = expiry - System.currentTimeMillis();
		return left <= 0 ? 0 : (int) ((left + 86399999L) / 86400000L);
	}

	private int users(int bundleId) {
		int n = 0;
		synchronized (bundles) {
			for (Map<Integer, Long> m : bundles.values()) {
				if (m.containsKey(bundleId)) {
					n++;
				}
			}
		}
		return n;
	}

	/** A bundle as MonthlyData / BundleDetail keys, with the account's state. */
	private Json.Obj bundle(StubServer s, Json.Obj cat, Store.User u) {
		Catalogue c = s.catalogue();
		int id = BUNDLE_BASE + cat.integer("id", 0);
		int original = 0;
		for (Json.Obj b : c.booksInCategory(cat.integer("id", 0))) {
			original += b.integer("price", 0) * paidChapters(c, b);
		}
		String img = Catalogue.imageUrl(s.getBaseUrl(), cat.str("color"), 120, 160);
		return Json.obj().with("bundleid", id).with("title", cat.str("name") + " monthly pack")
				.with("price", BUNDLE_PRICE).with("original", Math.max(original, BUNDLE_PRICE))
				.with("capacity", BUNDLE_DAYS).with("users", users(id)).with("status", state(u, id))
				.with("infourl", Catalogue.funUrl(s.getBaseUrl(), 4483) + "&bundleid=" + id)
				.with("href", Catalogue.funUrl(s.getBaseUrl(), 4484) + "&bundleid=" + id)
				.with("imgid", String.valueOf(id)).with("imgsrc", img).with("imagemid", img);
	}

	/** 4481 pn: 20021 page of the bundles. */
	Reply bundleList(Req req) {
		if (req.badInt("pn")) {
			return badInput("pn must be a number");
		}
		StubServer s = req.server;
		Store.User u = req.user();
		int pn = Math.max(1, req.integer("pn", 1));
		List<Json.Obj> cats = bundleCategories(s.catalogue());
		List<Object> rows = new ArrayList<Object>();
		for (int i = (pn - 1) * LIST_PAGE_SIZE; i < Math.min(cats.size(), pn * LIST_PAGE_SIZE); i++) {
			rows.add(bundle(s, cats.get(i), u));
		}
		Json.Obj json = Json.obj().with("funid", 4481).with("title", "Monthly packs")
				.with("total", cats.size()).with("totalpage", pageCount(cats.size(), LIST_PAGE_SIZE))
				.with("currentpage", pn)
				.with("imgsrc", Catalogue.imageUrl(s.getBaseUrl(), "#5dade2", 640, 200))
				.with("intro", "Read every book of a category for " + BUNDLE_DAYS + " days for "
						+ BUNDLE_PRICE + " coins.")
				.with("datalist", rows);
		return Reply.container().json(20021, json).reply();
	}

	/** 4482 pn: 20022 page of the signed-in account's bundles (an empty list for others). */
	Reply myBundles(Req req) {
		if (req.badInt("pn")) {
			return badInput("pn must be a number");
		}
		StubServer s = req.server;
		Store.User u = req.signedInUser();
		int pn = Math.max(1, req.integer("pn", 1));
		List<Integer> ids = new ArrayList<Integer>();
		if (u != null) {
			synchronized (bundles) {
				Map<Integer, Long> m = bundles.get(u.id);
				if (m != null) {
					ids.addAll(m.keySet());
				}
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (int i = (pn - 1) * LIST_PAGE_SIZE; i < Math.min(ids.size(), pn * LIST_PAGE_SIZE); i++) {
			Json.Obj cat = bundleCategory(s.catalogue(), ids.get(i));
			if (cat == null) {
				continue;
			}
			Json.Obj row = bundle(s, cat, u);
			row.with("left", daysLeft(expiry(u, ids.get(i))))
					.with("href", Catalogue.funUrl(s.getBaseUrl(), 4494) + "&bundleid=" + ids.get(i));
			rows.add(row);
		}
		Json.Obj json = Json.obj().with("funid", 4482).with("title", "My monthly packs")
				.with("total", ids.size()).with("totalpage", pageCount(ids.size(), LIST_PAGE_SIZE))
				.with("currentpage", pn).with("datalist", rows);
		return Reply.container().json(20022, json).reply();
	}

	/** 4483 bundleid: 20023 the bundle, then 20002 its books. */
	Reply bundleDetail(Req req) {
		if (req.badInt("bundleid")) {
			return badInput("bundleid must be a number");
		}
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		int id = req.integer("bundleid", 0);
		Json.Obj cat = bundleCategory(c, id);
		if (cat == null) {
			return Reply.container().toast(0, "This pack is no longer offered.").reply();
		}
		List<Object> books = new ArrayList<Object>();
		for (Json.Obj b : c.booksInCategory(cat.integer("id", 0))) {
			books.add(c.bookInfo(s.getBaseUrl(), b));
		}
		String href = Catalogue.funUrl(s.getBaseUrl(), 4483) + "&bundleid=" + id;
		return Reply.container().json(20023, bundle(s, cat, req.user()))
				.json(20002, bookList(href, 4483, cat.str("name"), books.size(), 1, 1, books)).reply();
	}

	private static Json.Obj action(int funId, int flag, String msg) {
		return Json.obj().with("type", 0).with("funid", funId).with("flag", flag).with("msg", msg).with("id", "")
				.with("token", "");
	}

	/**
	 * 4484 bundleid (buy) and 4494 bundleid / monthid (renew): the signed-in account pays the
	 * bundle price in coins and gets BUNDLE_DAYS more days. A 20025 (buy: flag 2, which makes the
	 * detail page reload; renew: flag 1) and a toast; refusals give flag -1.
	 */
	Reply buyBundle(Req req, boolean renew) {
		StubServer s = req.server;
		int funId = renew ? 4494 : 4484;
		int id = req.integer("bundleid", req.integer("monthid", 0));
		Store.User u = req.signedInUser();
		Json.Obj cat = bundleCategory(s.catalogue(), id);
		String refused = null;
		if (u == null) {
			refused = "Please sign in first.";
		} else if (cat == null) {
			refused = "This pack is no longer offered.";
		} else if (state(u, id) == 2) {
			refused = "This pack is still running.";
		} else if (!s.store().spend(u, BUNDLE_PRICE)) {
			refused = "Not enough coins: the pack costs " + BUNDLE_PRICE + ".";
		}
		if (refused != null) {
			return Reply.container().json(20025, action(funId, ActionFlags.FAILED, refused)).toast(0, refused).reply();
		}
		synchronized (bundles) {
			Map<Integer, Long> m = bundles.get(u.id);
			if (m == null) {
				m = new LinkedHashMap<Integer, Long>();
				bundles.put(u.id, m);
			}
			long start = Math.max(System.currentTimeMillis(), m.containsKey(id) ? m.get(id) : 0L);
			m.put(id, start + BUNDLE_DAYS * 86400000L);
		}
		String msg = (renew ? "Renewed: " : "Bought: ") + cat.str("name") + " monthly pack, " + BUNDLE_DAYS + " days.";
		return Reply.container().json(20025, action(funId, renew ? ActionFlags.SUCCESS : ActionFlags.PENDING, msg))
				.toast(1, msg).reply();
	}

	/** ActionResponse flags. */
	static final class ActionFlags {
		static final int SUCCESS = 1;
		static final int PENDING = 2;
		static final int FAILED = -1;
	}

	// ---- notices, filter ------------------------------------------------------------------------

	private static List<Json.Obj> newestFirst(List<Json.Obj> books) {
		List<Json.Obj> l = new ArrayList<Json.Obj>(books);
		Collections.sort(l, new Comparator<Json.Obj>() {
			public int compare(Json.Obj a, Json.Obj b) {
				return b.str("updated").compareTo(a.str("updated"));
			}
		});
		return l;
	}

	private Reply bookPage(Req req, int funId, String title, List<Json.Obj> books, String hrefQuery) {
		StubServer s = req.server;
		int pn = Math.max(1, req.integer("pn", 1));
		List<Object> l = new ArrayList<Object>();
		for (int i = (pn - 1) * LIST_PAGE_SIZE; i < Math.min(books.size(), pn * LIST_PAGE_SIZE); i++) {
			l.add(s.catalogue().bookInfo(s.getBaseUrl(), books.get(i)));
		}
		String href = Catalogue.funUrl(s.getBaseUrl(), funId) + hrefQuery;
		return Reply.container().json(20002, bookList(href, funId, title, books.size(),
				pageCount(books.size(), LIST_PAGE_SIZE), pn, l)).reply();
	}

	/**
	 * 4032 id, [ty], pn: new-book notices, newest first; ty 1 serialising books, 2 finished, 3 or
	 * none all.
	 */
	Reply notices(Req req) {
		if (req.badInt("id") || req.badInt("ty") || req.badInt("pn")) {
			return badInput("id, ty and pn must be numbers");
		}
		int ty = req.integer("ty", 0);
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj b : req.server.catalogue().books()) {
			if (ty != 1 && ty != 2 || b.integer("status", 1) == ty) {
				l.add(b);
			}
		}
		String title = ty == 1 ? "New chapters" : ty == 2 ? "Newly finished" : "New books";
		return bookPage(req, 4032, title, newestFirst(l), "&id=" + req.integer("id", 0) + "&ty=" + ty);
	}

	/**
	 * 4626: the filter's label groups, one per category group "attribution" 1 with the categories
	 * as its large list ("id", "name").
	 */
	Reply filterLabels(Req req) {
		List<Object> cats = new ArrayList<Object>();
		for (Json.Obj c : req.server.catalogue().categories()) {
			cats.add(Json.obj().with("id", c.integer("id", 0)).with("name", c.str("name")));
		}
		return Reply.json(Json.arr(Json.obj().with("attribution", 1).with("name", "All genres").with("largelist", cats)));
	}

	/**
	 * 4627 gattribution, gtype (category id, or ids joined by "_"), gwordcount (0 any, 1 under
	 * 150 words, 2 more), guptime (0 any, 1 updated in the last 30 days of the catalogue, 2
	 * older), gother (ids joined by "_": 1 free, 2 finished, 3 serialising; a book passes when it
	 * matches one), pn: 20002 page of the matching books.
	 */
	Reply filterResults(Req req) {
		if (req.badInt("gattribution") || req.badInt("gwordcount") || req.badInt("guptime") || req.badInt("pn")) {
			return badInput("gattribution, gwordcount, guptime and pn must be numbers");
		}
		Catalogue c = req.server.catalogue();
		List<Integer> types = ids(req.str("gtype"));
		int words = req.integer("gwordcount", 0);
		int upTime = req.integer("guptime", 0);
		List<Integer> others = ids(req.str("gother"));
		String newest = "";
		for (Json.Obj b : c.books()) {
			if (b.str("updated").compareTo(newest) > 0) {
				newest = b.str("updated");
			}
		}
		String recent = daysBefore(newest, 30);
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		for (Json.Obj b : c.books()) {
			if (!types.isEmpty() && !types.contains(b.integer("category", 0))) {
				continue;
			}
			int w = c.wordCount(b);
			if (words == 1 && w >= 150 || words == 2 && w < 150) {
				continue;
			}
			boolean isRecent = b.str("updated").compareTo(recent) >= 0;
			if (upTime == 1 && !isRecent || upTime == 2 && isRecent) {
				continue;
			}
			if (!others.isEmpty() && !(others.contains(1) && b.integer("free", 0) == 1
					|| others.contains(2) && b.integer("status", 1) == 2
					|| others.contains(3) && b.integer("status", 1) == 1)) {
				continue;
			}
			l.add(b);
		}
		String title = l.size() + " books found";
		return bookPage(req, 4627, title, newestFirst(l), "&gtype=" + req.str("gtype"));
	}

	/** The positive numbers of a "_"-joined list. */
	private static List<Integer> ids(String joined) {
		List<Integer> l = new ArrayList<Integer>();
		for (String t : joined.split("_")) {
			try {
				int v = Integer.parseInt(t.trim());
				if (v > 0) {
					l.add(v);
				}
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return l;
	}

	private static String daysBefore(String time, int days) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.setTime(f.parse(time));
			cal.add(Calendar.DAY_OF_MONTH, -days);
			return f.format(cal.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	// ---- app center ---------------------------------------------------------------------------

	/**
	 * GET /apps/{packagename}.apk: a placeholder package file (a zip holding a note) for an app of
	 * the catalogue's list, so the app center's download runs to its end.
	 */
	Reply apk(Req req) throws java.io.IOException {
		String pkg = req.capture(1);
		Json.Obj app = null;
		for (Json.Obj a : req.server.catalogue().list("apps")) {
			if (a.str("packagename").equals(pkg)) {
				app = a;
			}
		}
		if (app == null) {
			return Reply.status(404, "no such app");
		}
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b);
		z.putNextEntry(new java.util.zip.ZipEntry("README.txt"));
		z.write(("Placeholder package of the stand-in server for " + app.str("title") + " " + app.str("ver") + "\n")
				.getBytes("UTF-8"));
		z.closeEntry();
		z.close();
		return Reply.bytes("application/vnd.android.package-archive", b.toByteArray());
	}

	// ---- ads ------------------------------------------------------------------------------------

	/**
	 * 4624: the fullscreen ad (JSON) for the first start ad of the catalogue: shown everywhere
	 * (position 123), three times, for 5 seconds, opening its book.
	 */
	Reply fullscreenAd(Req req) {
		StubServer s = req.server;
		List<Json.Obj> ads = s.catalogue().list("startAds");
		if (ads.isEmpty()) {
			return Reply.json(Json.obj());
		}
		Json.Obj ad = ads.get(0);
		Json.Obj book = s.catalogue().book(ad.integer("book", 0));
		return Reply.json(Json.obj().with("id", ad.integer("id", 0)).with("type", 1).with("position", 123)
				.with("showcount", ad.integer("showcount", 3)).with("showtime", 5)
				.with("starttime", ad.str("start")).with("endtime", ad.str("end"))
				.with("cimg", Catalogue.imageUrl(s.getBaseUrl(), ad.str("color"), 600, 800))
				.with("rimg", Catalogue.imageUrl(s.getBaseUrl(), ad.str("color"), 480, 800))
				.with("content", book == null ? "" : book.str("intro"))
				.with("url", book == null ? "" : Catalogue.bookLink(book))
				.with("bt_text", "Read now"));
	}

	/**
	 * The ad config (ApiRequest JSON, data.bookId / data.advPos): the ad-host switch is on, the
	 * others off; an interstitial every 30 pages, at most 5 a day; bookFree tells whether the book
	 * is free.
	 */
	Reply adConfig(Req req) {
		Json.Obj book = req.server.catalogue().book(req.integer("bookId", 0));
		List<Object> cfg = new ArrayList<Object>();
		for (String a : new String[] { "AD_360", "AD_GDT", "AD_OUPENG" }) {
			cfg.add(Json.obj().with("advertiser", a).with("turnOn", a.equals("AD_OUPENG"))
					.with("showFrequency", 30).with("maxShowTimes", 5));
		}
		return Reply.json(Json.obj().with("error", Json.obj().with("errorCode", "SUCCESS").with("errorMsg", ""))
				.with("advertisersConfig", cfg).with("bookFree", book != null && book.integer("free", 0) == 1));
	}

	/** The ad host's base: this server's address plus /adhost. */
	private static String adBase(Req req) {
		return req.server.getBaseUrl() + "/adhost";
	}

	/** Books whose banners the ad host serves: the shelf banner books of the catalogue. */
	private static List<Json.Obj> adBooks(Catalogue c) {
		List<Json.Obj> l = c.bookList("shelfBanner");
		return l.isEmpty() ? new ArrayList<Json.Obj>(c.books()) : l;
	}

	/** POST /adhost/b/ads: up to three 640x100 banners, each leading to a book's landing page. */
	Reply bannerAds(Req req) {
		StubServer s = req.server;
		String base = adBase(req);
		List<Object> ads = new ArrayList<Object>();
		List<Json.Obj> books = adBooks(s.catalogue());
		for (int i = 0; i < Math.min(3, books.size()); i++) {
			Json.Obj b = books.get(i);
			int id = b.integer("id", 0);
			ads.add(Json.obj().with("adslot_id", "banner-" + (i + 1))
					.with("material_meta", Json.obj().with("material_type", "BANNER")
							.with("media", Catalogue.imageUrl(s.getBaseUrl(), b.str("cover"), 640, 100))
							.with("clk_url", base + "/landing/" + id))
					.with("impr_track", Json.arr(base + "/track/impr?ad=" + id))
					.with("clk_track", Json.arr(base + "/track/clk?ad=" + id)));
		}
		String requestId = req.json == null ? "" : req.json.str("request_id");
		return Reply.json(Json.obj().with("request_id", requestId).with("error_code", "0").with("ads", ads));
	}

	/** GET /adhost/ads.json: an interstitial group of up to four images with links and captions. */
	Reply interstitialAds(Req req) {
		StubServer s = req.server;
		String base = adBase(req);
		List<Object> group = new ArrayList<Object>();
		List<Json.Obj> books = new ArrayList<Json.Obj>(s.catalogue().books());
		for (int i = 0; i < Math.min(4, books.size()); i++) {
			Json.Obj b = books.get(i);
			group.add(Json.obj().with("img", Catalogue.imageUrl(s.getBaseUrl(), b.str("cover"), 300, 200))
					.with("link", base + "/landing/" + b.integer("id", 0)).with("text", b.str("name")));
		}
		return Reply.json(Json.obj().with("impr_track", Json.arr(base + "/track/impr?slot=" + req.str("slot")))
				.with("clk_track", Json.arr(base + "/track/clk?slot=" + req.str("slot")))
				.with("meta_group", group));
	}

	/** GET /adhost/landing/{bookid}: a small page about the book. */
	Reply landing(Req req) {
		Json.Obj b = req.server.catalogue().book(Integer.parseInt(req.capture(1)));
		if (b == null) {
			return Reply.status(404, "no such book");
		}
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + esc(b.str("name"))
				+ "</title></head><body><h1>" + esc(b.str("name")) + "</h1><p>by " + esc(b.str("author"))
				+ "</p><p>" + esc(b.str("intro")) + "</p></body></html>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
