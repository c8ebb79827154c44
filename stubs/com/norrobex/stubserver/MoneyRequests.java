/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The money side: the recharge, consume and gift records (4014 dtype 1/2/3), the partner-book
 * consume records (4646), the coupons (/v1/coupons/collection/...), and the partner reading-content
 * service the app reaches under /obletec/ (its own server can't be had here either): token,
 * content info, chapter list, chapter text, and the chapter order page, which buys a chapter with
 * the account's own coins and refuses when they fall short. No money comes in here: coins are put
 * on an account only by a test's call StubServer.addCoins.
 *
 * Partner content is the catalogue's books: content id = book id, chapter id = chapter number;
 * chapters are free as in the catalogue (type 0), else they cost the book's price in coins
 * (type 1). A paid chapter is read only with a partner token (result-code 9009 without one) and
 * once bought (2016 until then). Chapters bought here or in the app's own reader are the same
 * (Store.User.bought).
 */
package com.norrobex.stubserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class MoneyRequests implements StubServer.Area {
	/** Records per page of 4014 and 4646. */
	static final int PAGE_SIZE = 10;
	/** The salt the app signs a coupon collect with (CouponCallbacks.sign). */
	static final String COUPON_SALT = "NorroBexCoupons";

	/** Partner token -> account number. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** Account number -> partner chapter buys, oldest first. */
	private final Map<String, List<Json.Obj>> partnerBuys = new HashMap<String, List<Json.Obj>>();
	/** Order id -> the order waiting for its confirmation. */
	private final Map<String, Json.Obj> orders = new HashMap<String, Json.Obj>();

	public void register(StubServer s) {
		s.onFun(4014, new StubServer.Handler() {
			public Reply handle(Req req) {
				return records(req);
			}
		});
		s.onFun(4646, new StubServer.Handler() {
			public Reply handle(Req req) {
				return partnerRecords(req);
			}
		});
		s.onPath("/v1/coupons/collection/?", new StubServer.Handler() {
			public Reply handle(Req req) {
				return couponList(req);
			}
		});
		s.onPath("/v1/coupons/collection/(\\d+)", new StubServer.Handler() {
			public Reply handle(Req req) {
				return collectCoupon(req, Integer.parseInt(req.capture(1)));
			}
		});
		s.onPath("/obletec/authenticate4", new StubServer.Handler() {
			public Reply handle(Req req) {
				return authenticate(req);
			}
		});
		s.onPath("/obletec/getContentInfo", new StubServer.Handler() {
			public Reply handle(Req req) {
				return contentInfo(req);
			}
		});
		s.onPath("/obletec/getChapterList", new StubServer.Handler() {
			public Reply handle(Req req) {
				return chapterList(req);
			}
		});
		s.onPath("/obletec/getChapterInfo", new StubServer.Handler() {
			public Reply handle(Req req) {
				return chapterInfo(req);
			}
		});
		s.onPath("/obletec/order", new StubServer.Handler() {
			public Reply handle(Req req) {
				return orderPage(req);
			}
		});
		s.onPath("/obletec/orderConfirm", new StubServer.Handler() {
			public Reply handle(Req req) {
				return orderConfirm(req);
			}
		});
		s.onPath("/obletec/orderResult", new StubServer.Handler() {
			public Reply handle(Req req) {
				boolean ok = "ok".equals(req.str("result"));
				return Reply.html(page("Order", ok ? "The chapter is bought." : "Nothing was bought."));
			}
		});
	}

	// ---- 4014 / 4646 records ----

	/** 4014 (dtype, pn): 20011 {title,totalpage,currentpage,dtype,href,recordlist[str]}. */
	Reply records(Req req) {
		int dtype = req.integer("dtype", 1);
		int pn = Math.max(1, req.integer("pn", 1));
		Store.User u = req.user();
		List<String> all = new ArrayList<String>();
		String title;
		if (dtype == 2) {
			title = "Consume records";
			if (u != null) {
				synchronized (req.server.store()) {
					all = consumeLines(req.server.catalogue(), u);
				}
			}
		} else if (dtype == 3) {
			title = "Gift records";
			if (u != null && u.giftCoins > 0) {
				// the gift coins the account holds, not used yet
				all.add("1|Gift coins|" + u.giftCoins + "|-|1");
			}
		} else {
			title = "Recharge records";
			if (u != null) {
				synchronized (req.server.store()) {
					all = rechargeLines(u);
				}
			}
		}
		int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		List<Object> pageItems = new ArrayList<Object>(slice(all, pn));
		Json.Obj body = Json.obj().with("title", title).with("totalpage", total).with("currentpage", pn)
				.with("dtype", dtype).with("href", "").with("recordlist", pageItems);
		return Reply.container().json(20011, body).reply();
	}

	/** dtype 1, newest first (call with the store locked): "date time Recharge +N coins" (the app splits off the first two words). */
	static List<String> rechargeLines(Store.User u) {
		List<String> l = new ArrayList<String>();
		for (Json.Obj e : u.coinLog) {
			if ("in".equals(e.str("kind"))) {
				l.add(e.str("time") + " Recharge +" + e.integer("amount", 0) + " coins");
			}
		}
		Collections.reverse(l);
		return l;
	}

	/**
	 * dtype 2, newest first: one line per spend of the app's own reader, "date time book N coins";
	 * the book is the one the spend bought chapters of (its spaces kept from splitting the line).
	 * Partner buys are listed by 4646 instead. Call with the store locked.
	 */
	static List<String> consumeLines(Catalogue c, Store.User u) {
		List<String> bought = new ArrayList<String>(u.bought);
		List<Json.Obj> outs = new ArrayList<Json.Obj>();
		for (Json.Obj e : u.coinLog) {
			if ("out".equals(e.str("kind"))) {
				outs.add(e);
			}
		}
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < outs.size(); i++) {
			Json.Obj e = outs.get(i);
			if ("partner".equals(e.str("what"))) {
				continue;
			}
			int from = e.integer("bought", bought.size());
			int to = i + 1 < outs.size() ? outs.get(i + 1).integer("bought", bought.size()) : bought.size();
			String what = "Purchase";
			if (from < to && from < bought.size()) {
				Json.Obj book = c.book(Integer.parseInt(bought.get(from).split("/")[0]));
				if (book != null) {
					what = book.str("name");
				}
			}
			l.add(e.str("time") + " " + what.replace(' ', '\u00a0') + " " + e.integer("amount", 0) + " coins");
		}
		Collections.reverse(l);
		return l;
	}

	/** 4646 (pn), JSON: {totalp, list[{ggid,price (hundredths),bookname,menuname,addtime,version,flag}]}. */
	Reply partnerRecords(Req req) {
		int pn = Math.max(1, req.integer("pn", 1));
		Store.User u = req.user();
		List<Json.Obj> all = new ArrayList<Json.Obj>();
		if (u != null) {
			synchronized (this) {
				List<Json.Obj> l = partnerBuys.get(u.id);
				if (l != null) {
					all.addAll(l);
				}
			}
		}
		Collections.reverse(all);
		int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		List<Object> list = new ArrayList<Object>(slice(all, pn));
		return Reply.text(Json.write(Json.obj().with("totalp", total).with("currentp", pn).with("list", list)));
	}

	static <T> List<T> slice(List<T> all, int pn) {
		int from = (pn - 1) * PAGE_SIZE;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	// ---- coupons ----

	/** Whether the account (null: none) holds the coupon. Hold the store's lock. */
	static boolean hasCoupon(Store.User u, int couponId) {
		for (Json.Obj cp : u == null ? new ArrayList<Json.Obj>() : u.coupons) {
			if (cp.integer("couponsId", 0) == couponId) {
				return true;
			}
		}
		return false;
	}

	/** The coupons on offer: id -> coupon (CouponInfo keys). */
	static List<Json.Obj> offeredCoupons(Catalogue c) {
		List<Json.Obj> l = new ArrayList<Json.Obj>();
		List<Json.Obj> books = c.books();
		String from = Store.today();
		String to = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
		l.add(Json.obj().with("couponsId", 501).with("name", "Welcome coupon").with("type", "PAR")
				.with("efficientTime", from).with("expireTime", to).with("discount", 0).with("parValue", 10)
				.with("couponsBooks", couponBooks(books, 0, 2)));
		l.add(Json.obj().with("couponsId", 502).with("name", "Weekend discount").with("type", "DISCOUNT")
				.with("efficientTime", from).with("expireTime", to).with("discount", 80).with("parValue", 0)
				.with("couponsBooks", couponBooks(books, 2, 1)));
		return l;
	}

	private static List<Object> couponBooks(List<Json.Obj> books, int from, int n) {
		List<Object> l = new ArrayList<Object>();
		for (int i = from; i < from + n && i < books.size(); i++) {
			l.add(Json.obj().with("bookId", books.get(i).integer("id", 0)).with("bookName", books.get(i).str("name")));
		}
		return l;
	}

	/** GET /v1/coupons/collection/ (gg): the account's coupons by state. */
	Reply couponList(Req req) {
		if (!"GET".equalsIgnoreCase(req.method)) {
			return Reply.status(405, "GET only");
		}
		Store.User u = req.user();
		List<Object> unused = new ArrayList<Object>();
		List<Object> used = new ArrayList<Object>();
		List<Object> expired = new ArrayList<Object>();
		if (u != null) {
			String today = Store.today();
			synchronized (req.server.store()) {
				for (Json.Obj cp : u.coupons) {
					if (cp.str("expireTime").compareTo(today) < 0) {
						expired.add(cp);
					} else if (cp.integer("used", 0) == 1) {
						used.add(cp);
					} else {
						unused.add(cp);
					}
				}
			}
		}
		Json.Obj data = Json.obj()
				.with("couponsDirection", "<p>Coupons lower the price of the books they name until they expire.</p>")
				.with("unusedCoupons", unused).with("usedCoupons", used).with("expiredCoupons", expired);
		return Reply.apiOk(data);
	}

	/**
	 * POST /v1/coupons/collection/{id} (gg, data = MD5 of "android"+gg+id+salt, upper case): the
	 * coupon goes to the account; the reply lists its books for the shelf.
	 */
	Reply collectCoupon(Req req, int couponId) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.apiError("NOT_LOGIN", "Please sign in first.");
		}
		String expected = md5Upper("android" + u.id + couponId + COUPON_SALT);
		if (!expected.equalsIgnoreCase(req.str("data"))) {
			return Reply.apiError("SIGN_ERROR", "The request is not signed.");
		}
		Json.Obj offer = null;
		for (Json.Obj cp : offeredCoupons(req.server.catalogue())) {
			if (cp.integer("couponsId", 0) == couponId) {
				offer = cp;
			}
		}
		if (offer == null) {
			return Reply.apiError("NOT_FOUND", "No such coupon.");
		}
		synchronized (req.server.store()) {
			if (hasCoupon(u, couponId)) {
				return Reply.apiError("COLLECTED", "You already have this coupon.");
			}
			u.coupons.add(offer);
		}
		List<Object> books = new ArrayList<Object>();
		for (Object o : offer.list("couponsBooks")) {
			Json.Obj b = req.server.catalogue().book(((Json.Obj) o).integer("bookId", 0));
			if (b != null) {
				books.add(Json.obj().with("bookId", b.integer("id", 0)).with("bookName", b.str("name"))
						.with("bookCover", Catalogue.coverUrl(baseUrl(req), b)));
			}
		}
		// the app shows errorMsg as the outcome
		return Reply.json(Json.obj().with("error", Json.obj().with("errorCode", "SUCCESS")
				.with("errorMsg", "Coupon collected; its books are on your shelf.")).with("data", books));
	}

	// ---- partner content service ----

	/** authenticate4 (ext_uid = account number): the partner token; HTTP 200 = success. */
	Reply authenticate(Req req) {
		Store.User u = req.server.store().findById(req.str("ext_uid"));
		if (u == null) {
			Reply r = Reply.json(Json.obj().with("error", "unknown user"));
			return new Reply(401, r.contentType, r.body);
		}
		String token = req.server.store().randomHex(16);
		synchronized (this) {
			tokens.put(token, u.id);
		}
		return Reply.json(Json.obj().with("access_token", token).with("expires_in", "86400")
				.with("token_type", "bearer").with("token_state", "1").with("ext_uid", u.id));
	}

	/** The account of the partner token (header access_token or param token), or null. */
	Store.User partnerUser(Req req) {
		String token = req.header("access_token");
		if (token == null || token.isEmpty()) {
			token = req.str("token");
		}
		String id;
		synchronized (this) {
			id = tokens.get(token);
		}
		return id == null ? null : req.server.store().findById(id);
	}

	static Reply withCode(Reply r, String code) {
		r.headers.put("result-code", code);
		return r;
	}

	static Reply failure(String code, String message) {
		return withCode(Reply.json(Json.obj().with("error", message)), code);
	}

	Reply contentInfo(Req req) {
		Catalogue c = req.server.catalogue();
		Json.Obj book = c.book(req.integer("contentId", 0));
		if (book == null) {
			return failure("2004", "no such content");
		}
		boolean free = book.integer("free", 0) == 1;
		int price = book.integer("price", 0);
		String desc = free ? "Free" : price + " coins per chapter, the first " + book.integer("freeChapters", 0)
				+ " chapters free";
		String cover = Catalogue.coverUrl(baseUrl(req), book);
		Json.Obj info = Json.obj().with("contentID", String.valueOf(book.integer("id", 0)))
				.with("contentName", book.str("name")).with("authorName", book.str("author"))
				.with("bigLogo", cover).with("smallLogo", cover).with("chargeMode", free ? "0" : "1")
				.with("chargeDesc", desc).with("shortDescription", book.str("intro"))
				.with("longDescription", book.str("intro")).with("isFinished", book.integer("status", 1) == 2 ? "1" : "0")
				.with("count", String.valueOf(c.wordCount(book))).with("firstChapterID", "1");
		return withCode(Reply.json(Json.obj().with("contentInfo", info)), "0");
	}

	/** getChapterList (contentId, contentSource = first chapter, requestInfo = how many). */
	Reply chapterList(Req req) {
		Catalogue c = req.server.catalogue();
		Json.Obj book = c.book(req.integer("contentId", 0));
		if (book == null) {
			return failure("2004", "no such content");
		}
		List<Json.Obj> chs = c.chapters(book);
		int from = Math.max(1, req.integer("contentSource", 1));
		int n = req.integer("requestInfo", 30);
		if (n <= 0) {
			n = 30;
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = from; i < from + n && i <= chs.size(); i++) {
			list.add(chapterJson(c, book, i));
		}
		Json.Obj volume = Json.obj().with("volumeID", "1").with("volumeName", book.str("name")).with("chapterList", list);
		return withCode(Reply.json(Json.obj().with("totalRecordCount", chs.size())
				.with("volumeList", Json.arr(volume))), "0");
	}

	static Json.Obj chapterJson(Catalogue c, Json.Obj book, int n) {
		int count = c.chapters(book).size();
		return Json.obj().with("contentID", String.valueOf(book.integer("id", 0)))
				.with("chapterID", String.valueOf(n)).with("chapterName", c.chapter(book, n).str("title"))
				.with("type", c.isFreeChapter(book, n) ? 0 : 1)
				.with("volumnID", "1").with("volumnName", book.str("name"))
				.with("previousChapterId", String.valueOf(n > 1 ? n - 1 : 0))
				.with("nextChapterId", String.valueOf(n < count ? n + 1 : 0));
	}

	/** getChapterInfo (contentId, chapterId): the text when free or bought; 9009 / 2016 otherwise. */
	Reply chapterInfo(Req req) {
		Catalogue c = req.server.catalogue();
		Json.Obj book = c.book(req.integer("contentId", 0));
		int n = req.integer("chapterId", 0);
		if (book == null || c.chapter(book, n) == null) {
			return failure("2004", "no such chapter");
		}
		if (!c.isFreeChapter(book, n)) {
			Store.User u = partnerUser(req);
			if (u == null) {
				return failure("9009", "not logged in");
			}
			if (!u.bought.contains(book.integer("id", 0) + "/" + n)) {
				return failure("2016", "chapter not bought");
			}
		}
		StringBuilder html = new StringBuilder();
		for (Object p : c.chapter(book, n).list("paras")) {
			html.append("<p>").append(PaySiteRequests.escape(String.valueOf(p))).append("</p>");
		}
		Json.Obj info = chapterJson(c, book, n).with("pageContent", html.toString());
		return withCode(Reply.json(Json.obj().with("chapterInfo", info)), "0");
	}

	/**
	 * The order page (form POST of ObleTec.getOrderPostParamData): checks the partner token, the
	 * account in "parameters" and the checksum, then offers the chapter for its price in the
	 * account's coins, or says they fall short.
	 */
	Reply orderPage(Req req) {
		Catalogue c = req.server.catalogue();
		String redirect = req.str("redirect_uri");
		if (redirect.isEmpty()) {
			return Reply.status(400, "no redirect_uri");
		}
		Store.User u = partnerUser(req);
		String gg = paramOf(req.str("parameters"), "gg");
		Json.Obj book = c.book(req.integer("contentId", 0));
		int n = req.integer("chapterId", 0);
		if (u == null || !u.id.equals(gg)) {
			return Reply.html(page("Order", "Please sign in to the partner service first.", back(redirect, "fail", req)));
		}
		if (book == null || c.chapter(book, n) == null) {
			return Reply.html(page("Order", "No such chapter.", back(redirect, "fail", req)));
		}
		if (!String.valueOf(checksum(gg, req.str("contentId"), req.str("chapterId"))).equals(req.str("checksum"))) {
			return Reply.html(page("Order", "The order is not signed.", back(redirect, "fail", req)));
		}
		String title = PaySiteRequests.escape(book.str("name") + " - " + c.chapter(book, n).str("title"));
		if (c.isFreeChapter(book, n) || u.bought.contains(book.integer("id", 0) + "/" + n)) {
			return Reply.html(page("Order", title + ": you can already read this chapter.", back(redirect, "ok", req)));
		}
		int price = book.integer("price", 0);
		if (u.balance() < price) {
			return Reply.html(page("Order", title + " costs " + price + " coins; you have " + u.balance()
					+ ". Not enough coins: please recharge first.", back(redirect, "fail", req)));
		}
		String orderId = req.server.store().randomHex(8);
		synchronized (this) {
			orders.put(orderId, Json.obj().with("user", u.id).with("book", book.integer("id", 0)).with("chapter", n)
					.with("redirect", redirect));
		}
		String confirm = "<p><a href=\"" + baseUrl(req) + "/obletec/orderConfirm?order=" + orderId + "\">Buy for "
				+ price + " coins</a></p>";
		return Reply.html(page("Order", title + " costs " + price + " coins; you have " + u.balance() + ".",
				confirm + back(redirect, "fail", req)));
	}

	/** Confirms an order: the coins are taken and the chapter bought, then back to the app. */
	Reply orderConfirm(Req req) {
		Json.Obj order;
		synchronized (this) {
			order = orders.remove(req.str("order"));
		}
		if (order == null) {
			return Reply.html(page("Order", "No such order."));
		}
		Catalogue c = req.server.catalogue();
		Store.User u = req.server.store().findById(order.str("user"));
		Json.Obj book = c.book(order.integer("book", 0));
		int n = order.integer("chapter", 0);
		String redirect = order.str("redirect");
		String key = order.integer("book", 0) + "/" + n;
		boolean ok;
		boolean paid = false;
		synchronized (req.server.store()) {
			ok = u.bought.contains(key);
			if (!ok && req.server.store().spend(u, book.integer("price", 0))) {
				u.coinLog.get(u.coinLog.size() - 1).put("what", "partner");
				u.bought.add(key);
				ok = paid = true;
			}
		}
		if (!ok) {
			return Reply.html(page("Order", "Not enough coins: please recharge first.",
					"<p><a href=\"" + resultUrl(redirect, "fail", order.str("book"), String.valueOf(n)) + "\">Back</a></p>"));
		}
		if (!paid) {
			Reply r = new Reply(302, "text/html; charset=utf-8", new byte[0]);
			r.headers.put("Location", resultUrl(redirect, "ok", order.str("book"), String.valueOf(n)));
			return r;
		}
		Json.Obj rec = Json.obj().with("ggid", Integer.parseInt(u.id)).with("price", book.integer("price", 0) * 100)
				.with("bookname", book.str("name")).with("menuname", c.chapter(book, n).str("title"))
				.with("addtime", Store.now().replace('-', '/')).with("version", "1").with("flag", 1);
		synchronized (this) {
			List<Json.Obj> l = partnerBuys.get(u.id);
			if (l == null) {
				l = new ArrayList<Json.Obj>();
				partnerBuys.put(u.id, l);
			}
			l.add(rec);
		}
		Reply r = new Reply(302, "text/html; charset=utf-8", new byte[0]);
		r.headers.put("Location", resultUrl(redirect, "ok", order.str("book"), String.valueOf(n)));
		return r;
	}

	static String back(String redirect, String result, Req req) {
		return "<p><a href=\"" + resultUrl(redirect, result, req.str("contentId"), req.str("chapterId")) + "\">Back</a></p>";
	}

	static String resultUrl(String redirect, String result, String contentId, String chapterId) {
		return redirect + (redirect.indexOf('?') < 0 ? "?" : "&") + "result=" + result + "&contentId="
				+ enc(contentId) + "&chapterId=" + enc(chapterId);
	}

	static String page(String title, String text) {
		return page(title, text, "");
	}

	static String page(String title, String text, String extra) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p>" + extra + "</body></html>";
	}

	/** A value of the app's "parameters" string (prefix, then name=value pairs joined by '&'). */
	static String paramOf(String parameters, String name) {
		String[] pairs = parameters.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			int eq = pair.indexOf('=');
			// the prefix stands right before the first name
			if (eq > 0 && (pair.substring(0, eq).equals(name) || i == 0 && pair.substring(0, eq).endsWith(name))) {
				try {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (Exception e) {
					return pair.substring(eq + 1);
				}
			}
		}
		return "";
	}

	/** The app's order checksum (PaymentUtils.checksum): CRC32 of gg, content id, chapter id and "&^@". */
	static long checksum(String gg, String contentId, String chapterId) {
		StringBuilder sb = new StringBuilder();
		sb.append(gg == null || gg.isEmpty() ? "&" : gg);
		sb.append(contentId == null || contentId.isEmpty() ? "^" : contentId);
		sb.append(chapterId == null || chapterId.isEmpty() ? "@" : chapterId);
		sb.append("&^@");
		CRC32 crc = new CRC32();
		crc.update(sb.toString().getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}

	static String md5Upper(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** "http://host:port" as the app reached this server. */
	static String baseUrl(Req req) {
		String host = req.header("host");
		return "http://" + (host == null || host.isEmpty() ? req.server.getHost() : host);
	}
}
