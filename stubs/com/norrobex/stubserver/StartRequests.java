/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The requests of the app's start and main screen: startup config (-1), start ads (4491), device
 * auto-login (4476), message count (4490), welcome toast (4562), store pages (4631, 4628, 4480 and
 * the JSON page /books/v1/android/boutique, with the Discover tab's dot, coupons and polls),
 * side-menu rows (4576), app list (4495), shelf banner (4492) and the add-books sheet (4596).
 * 4107 (the stand-in's own funid) pays the reward for installing an app of the list.
 */
package com.norrobex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartRequests implements StubServer.Area {
	/** Apps per page of 4495. */
	static final int APP_PAGE_SIZE = 10;
	/** The funid of an app's "url", which the app requests once that app is installed. */
	static final int APP_REWARD = 4107;

	public void register(StubServer s) {
		s.onFun(-1, new StubServer.Handler() {
			public Reply handle(Req req) {
				return startupConfig(req);
			}
		});
		s.onFun(4491, new StubServer.Handler() {
			public Reply handle(Req req) {
				return startAds(req);
			}
		});
		s.onFun(4476, new StubServer.Handler() {
			public Reply handle(Req req) {
				return deviceLogin(req);
			}
		});
		s.onFun(4490, new StubServer.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				return Reply.data().i(u == null ? 0 : u.unreadMessages()).reply();
			}
		});
		s.onFun(4562, new StubServer.Handler() {
			public Reply handle(Req req) {
				return welcome(req);
			}
		});
		StubServer.Handler storePage = new StubServer.Handler() {
			public Reply handle(Req req) {
				return storePage(req);
			}
		};
		s.onFun(4631, storePage);
		s.onFun(4628, storePage);
		s.onFun(4480, storePage);
		s.onPath("/books/v1/android/boutique", new StubServer.Handler() {
			public Reply handle(Req req) {
				return boutique(req);
			}
		});
		s.onFun(4576, new StubServer.Handler() {
			public Reply handle(Req req) {
				return menuRows(req);
			}
		});
		s.onFun(4495, new StubServer.Handler() {
			public Reply handle(Req req) {
				return apps(req);
			}
		});
		s.onFun(APP_REWARD, new StubServer.Handler() {
			public Reply handle(Req req) {
				return appReward(req);
			}
		});
		s.onFun(4492, new StubServer.Handler() {
			public Reply handle(Req req) {
				return shelfBanner(req);
			}
		});
		s.onFun(4596, new StubServer.Handler() {
			public Reply handle(Req req) {
				return addBooks(req);
			}
		});
	}

	// ---- -1 startup config ---------------------------------------------------------------------

	/**
	 * int status (0 = nothing for the app), int n, n x (int 10001..10004, UTF), int m, m x (byte
	 * kind, block). The block list is read by the app only while its config status is "1".
	 * Block 5 names this server: ref 5 the host ("127.0.0.1:PORT", the app puts its URL prefix
	 * before it), the passport pages under /JsonApi/ and the pay index under this same address.
	 */
	static Reply startupConfig(Req req) {
		if (!req.has("imgversion") || req.badInt("imgversion")) {
			return Reply.data().i(0).reply();
		}
		StubServer s = req.server;
		String base = s.getBaseUrl();
		Catalogue c = s.catalogue();
		Reply.Data d = Reply.data().i(1);
		d.i(1).i(10001).utf("norrobex-stand-in");

		List<Reply.Data> blocks = new ArrayList<Reply.Data>();
		// 20: version, status 1 (the app reads the block list only in status 1)
		blocks.add(Reply.data().b(20).i(0).i(1).i(1));
		// 5: addresses
		String[][] refs = {
				{ "5", s.getHost() },
				{ "7", base },
				{ "11", base + "/xuan/forgetpass.aspx" },
				{ "12", base + "/xuan/protectchange.aspx" },
				{ "16", base + "/JsonApi/Reg.aspx" },
				{ "17", base + "/JsonApi/Login.aspx" },
				{ "18", base + "/Vacode.aspx" },
				{ "19", base + "/JsonApi/UserExists.aspx" },
				{ "20", base + "/JsonApi/PassChange.aspx" },
				{ "21", base + "/newfeeserver/webcontent/html/index.jsp" },
				{ "22", base + "/JsonApi/Ref.aspx" },
				{ "27", base },
				{ "28", base } };
		Reply.Data b5 = Reply.data().b(5).i(0).i(refs.length);
		for (String[] r : refs) {
			b5.i(Integer.parseInt(r[0])).utf(r[1]);
		}
		blocks.add(b5);
		// 7: SMS check URL, no list
		blocks.add(Reply.data().b(7).i(0).utf(base + "/JsonApi/SMS_Check.aspx"));
		// 8: SMS send, wallet order and pay notify URLs
		blocks.add(Reply.data().b(8).i(0).i(3)
				.i(1).utf(base + "/JsonApi/SMS_Down.aspx")
				.i(2).utf(base + "/PayServer/interface/alipay/sdk.jsp")
				.i(3).utf(base + "/PayServer/interface/payplatform/app/android/mm/notify.jsp"));
		// 4: recommended search words
		List<Object> words = c.root().list("searchWords");
		Reply.Data b4 = Reply.data().b(4).i(0).i(words.size());
		for (Object w : words) {
			b4.utf(String.valueOf(w));
		}
		blocks.add(b4);
		// 22: local app switch on
		blocks.add(Reply.data().b(22).i(0).i(1));
		// 25: rank tabs (title, pty)
		List<Json.Obj> tabs = c.list("rankTabs");
		Reply.Data b25 = Reply.data().b(25).i(0).i(tabs.size());
		for (Json.Obj t : tabs) {
			b25.utf(t.str("title")).i(t.integer("pty", 0));
		}
		blocks.add(b25);

		d.i(blocks.size());
		for (Reply.Data b : blocks) {
			d.raw(b.toBytes());
		}
		return d.reply();
	}

	// ---- 4491 start ads ------------------------------------------------------------------------

	/** 20028 {type,funid,version,curtime,datalist:[{id,starttime,endtime,imgsrc,url,showcount}]}. */
	static Reply startAds(Req req) {
		StubServer s = req.server;
		String base = s.getBaseUrl();
		List<Object> list = new ArrayList<Object>();
		for (Json.Obj ad : s.catalogue().list("startAds")) {
			Json.Obj book = s.catalogue().book(ad.integer("book", 0));
			list.add(Json.obj()
					.with("id", ad.integer("id", 0))
					.with("starttime", ad.str("start"))
					.with("endtime", ad.str("end"))
					.with("imgsrc", Catalogue.imageUrl(base, ad.str("color"), 480, 800))
					.with("url", book == null ? "" : Catalogue.bookLink(book))
					.with("showcount", ad.integer("showcount", 0)));
		}
		Json.Obj json = Json.obj()
				.with("type", 0)
				.with("funid", 4491)
				.with("version", 1)
				.with("curtime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
				.with("datalist", list);
		return Reply.container().json(20028, json).reply();
	}

	// ---- 4476 device auto-login ----------------------------------------------------------------

	/**
	 * UTF account, UTF password, int remember, int auto, UTF device. The account is the one last
	 * signed in on this device (mac, imei), else a new guest account. Without mac and imei the body
	 * is empty, which the app takes as a failed login.
	 */
	static Reply deviceLogin(Req req) {
		String key = deviceKey(req);
		if (key == null) {
			return Reply.binary(new byte[0]);
		}
		Store.User u = req.server.store().deviceUser(key);
		String device = req.str("imei").isEmpty() ? req.str("mac") : req.str("imei");
		return Reply.data().utf(u.id).utf(u.password).i(1).i(1).utf(device).reply();
	}

	/** "mac|imei" from the request, or null when both are missing. */
	static String deviceKey(Req req) {
		String mac = req.str("mac");
		String imei = req.str("imei");
		if (mac.isEmpty() && imei.isEmpty()) {
			return null;
		}
		return mac + "|" + imei;
	}

	// ---- 4562 welcome toast --------------------------------------------------------------------

	/** Once a day a signed-in account gets a 30001 toast with its balance; else no entries. */
	static Reply welcome(Req req) {
		Store.User u = req.user();
		Reply.Container c = Reply.container();
		if (u != null) {
			String today = Store.today();
			synchronized (req.server.store()) {
				if (!today.equals(u.lastGreeting)) {
					u.lastGreeting = today;
					int unread = u.unreadMessages();
					c.toast(1, "Welcome back, " + u.displayName() + ". Balance: " + u.balance() + " coins"
							+ (unread > 0 ? ", " + unread + " new message(s)." : "."));
				}
			}
		}
		return c.reply();
	}

	// ---- store pages -----------------------------------------------------------------------------

	/** The store pages as tab items (style 9 block): name and funid link. */
	static List<Object> storeTabs(StubServer s) {
		List<Object> l = new ArrayList<Object>();
		for (Json.Obj st : s.catalogue().list("stores")) {
			int f = st.integer("funid", 0);
			l.add(Json.obj()
					.with("rtype", 0)
					.with("id", f)
					.with("name", st.str("name"))
					.with("href", Catalogue.funUrl(s.getBaseUrl(), f)));
		}
		return l;
	}

	private static List<Json.Obj> slice(List<Json.Obj> l, int from, int count) {
		List<Json.Obj> r = new ArrayList<Json.Obj>();
		for (int i = 0; i < count && !l.isEmpty(); i++) {
			r.add(l.get((from + i) % l.size()));
		}
		return r;
	}

	/** A wide banner item for a book (image in the book's colour). */
	static Json.Obj bannerItem(StubServer s, Json.Obj book) {
		String img = Catalogue.imageUrl(s.getBaseUrl(), book.str("cover"), 640, 200);
		return s.catalogue().recInfo(s.getBaseUrl(), book)
				.with("picsrc", img)
				.with("imgsrc", img)
				.with("src", img)
				.with("imagemid", img)
				.with("anime", 1);
	}

	/**
	 * The blocks of a store page (RecBlock JSON): 9 tabs, 1 banner, 4 covers, 6 hot list
	 * (ty 8 tabs, ty 9 rows), 5 guess-you-like (rcss 7 books, rcss 6 tab).
	 */
	static List<Json.Obj> storeBlocks(StubServer s, Json.Obj store) {
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		List<Json.Obj> books = c.storeBooks(store);
		String updated = books.isEmpty() ? "" : books.get(0).str("updated");
		List<Json.Obj> blocks = new ArrayList<Json.Obj>();

		blocks.add(Json.obj().with("title", store.str("name")).with("style", 9).with("updatetime", updated)
				.with("reclist", storeTabs(s)));

		List<Object> banner = new ArrayList<Object>();
		for (Json.Obj b : slice(books, 0, 2)) {
			// a "new" dot (style 0) until the user opens the book; a later update brings it back
			banner.add(bannerItem(s, b).with("dotId", "book" + b.integer("id", 0) + "@" + b.str("updated"))
					.with("dotStyle", "0"));
		}
		blocks.add(Json.obj().with("title", store.str("name")).with("style", 1).with("reclist", banner));

		List<Object> covers = new ArrayList<Object>();
		for (Json.Obj b : slice(books, 2, 3)) {
			covers.add(c.recInfo(base, b));
		}
		blocks.add(Json.obj().with("title", store.str("name")).with("style", 4).with("reclist", covers));

		List<Object> hot = new ArrayList<Object>();
		for (Json.Obj cat : slice(c.categories(), 0, Math.min(4, c.categories().size()))) {
			hot.add(Json.obj().with("rtype", 9).with("ty", 8).with("rcss", 8)
					.with("id", cat.integer("id", 0)).with("name", cat.str("name"))
					.with("href", Catalogue.funUrl(base, 4433) + "&id=" + cat.integer("id", 0)));
		}
		for (Json.Obj b : slice(books, 5, 4)) {
			hot.add(c.recInfo(base, b).with("ty", 9).with("rcss", 9));
		}
		blocks.add(Json.obj().with("title", "Hot now").with("style", 6).with("reclist", hot));

		List<Object> guess = new ArrayList<Object>();
		for (Json.Obj b : slice(books, 9, 3)) {
			guess.add(c.recInfo(base, b).with("rcss", 7).with("ty", 7));
		}
		guess.add(Json.obj().with("rtype", 0).with("rcss", 6).with("ty", 6).with("name", "More")
				.with("href", Catalogue.funUrl(base, store.integer("funid", 0))));
		blocks.add(Json.obj().with("title", "You may like").with("style", 5).with("reclist", guess));
		return blocks;
	}

	/** 4631 / 4628 / 4480: one 20009 RecBlock entry per block. */
	static Reply storePage(Req req) {
		Json.Obj store = req.server.catalogue().store(req.funId());
		if (store == null) {
			return Reply.status(404, "no store page " + req.funId());
		}
		Reply.Container c = Reply.container();
		for (Json.Obj b : storeBlocks(req.server, store)) {
			c.json(20009, b);
		}
		return c.reply();
	}

	/**
	 * JSON store page (path .../books/v1/android/boutique?funid=F&page=P&size=S, P from 0):
	 * {"commentsNum":0,"totalPages":N,"items":[block...]}. Page 0 starts with a style-0 head block;
	 * then the store blocks (banner 1, covers 4, hot 6, guess 5), the Discover tab's dot (123), the
	 * page's coupons (124) and polls (128/129) and, per category, a 106 section title with a 4
	 * cover row.
	 */
	static Reply boutique(Req req) {
		if (req.badInt("funid") || req.badInt("page") || req.badInt("size")) {
			return Reply.status(400, "funid, page and size must be numbers");
		}
		StubServer s = req.server;
		Catalogue c = s.catalogue();
		String base = s.getBaseUrl();
		int funId = req.integer("funid", 4631);
		int page = req.integer("page", 0);
		int size = req.integer("size", 10);
		Json.Obj store = c.store(funId);
		if (store == null) {
			return Reply.status(404, "no store page " + funId);
		}
		if (page < 0 || size < 1) {
			return Reply.status(400, "page must be >= 0 and size >= 1");
		}
		List<Json.Obj> all = new ArrayList<Json.Obj>();
		all.add(Json.obj().with("style", 0).with("title", store.str("name")));
		for (Json.Obj b : storeBlocks(s, store)) {
			if (b.integer("style", 0) != 9) {
				all.add(b);
			}
		}
		// 123: the Discover tab's dot, new again whenever a book on its page (4628) is updated
		List<Json.Obj> found = c.storeBooks(c.store(4628));
		String newest = "";
		for (Json.Obj b : found) {
			newest = b.str("updated").compareTo(newest) > 0 ? b.str("updated") : newest;
		}
		all.add(Json.obj().with("style", 123).with("dotId", "store4628@" + newest).with("reclist", new ArrayList<Object>()));
		if (Boolean.TRUE.equals(store.get("coupons"))) {
			all.add(couponBlock(req));
		}
		for (Json.Obj p : c.list("polls")) {
			for (Object id : store.list("polls")) {
				if (((Number) id).intValue() == p.integer("id", 0)) {
					all.add(pollBlock(p));
				}
			}
		}
		for (Json.Obj cat : c.categories()) {
			List<Json.Obj> inCat = c.booksInCategory(cat.integer("id", 0));
			if (inCat.isEmpty()) {
				continue;
			}
			String more = Catalogue.funUrl(base, 4433) + "&id=" + cat.integer("id", 0);
			all.add(Json.obj().with("style", 106).with("title", cat.str("name"))
					.with("subtitle", inCat.size() + " books").with("defaultcolor", cat.str("color"))
					.with("icon", Catalogue.imageUrl(base, cat.str("color"), 32, 32))
					.with("reclist", Json.arr(Json.obj().with("rtype", 9).with("rcss", 6).with("ty", 6)
							.with("id", cat.integer("id", 0)).with("name", "More").with("href", more))));
			List<Object> covers = new ArrayList<Object>();
			for (Json.Obj b : inCat) {
				covers.add(c.recInfo(base, b));
			}
			all.add(Json.obj().with("style", 4).with("title", cat.str("name")).with("reclist", covers));
		}
		int totalPages = (all.size() + size - 1) / size;
		List<Object> items = new ArrayList<Object>();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			items.add(all.get(i));
		}
		return Reply.json(Json.obj().with("commentsNum", 0).with("totalPages", totalPages).with("items", items));
	}

	/**
	 * 124: a button per coupon on offer (rtype 20 collects it, id = coupon id), state AVAILABLE or
	 * COLLECTED for an account that has it.
	 */
	static Json.Obj couponBlock(Req req) {
		Store.User u = req.user();
		List<Object> items = new ArrayList<Object>();
		for (Json.Obj cp : MoneyRequests.offeredCoupons(req.server.catalogue())) {
			String state;
			synchronized (req.server.store()) {
				state = MoneyRequests.hasCoupon(u, cp.integer("couponsId", 0)) ? "COLLECTED" : "AVAILABLE";
			}
			items.add(Json.obj().with("rtype", 20).with("id", cp.integer("couponsId", 0)).with("name", cp.str("name"))
					.with("userCouponsStatus", state));
		}
		return Json.obj().with("style", 124).with("title", "Coupons").with("reclist", items);
	}

	/**
	 * A poll of the catalogue: style 128 (choices to tick) or, for a two-choice single-choice poll,
	 * 129 (one tap per side); description = the question id the card asks /v1/question/{id} for.
	 */
	static Json.Obj pollBlock(Json.Obj poll) {
		boolean two = Boolean.TRUE.equals(poll.get("singleChoice")) && poll.list("choices").size() == 2;
		return Json.obj().with("style", two ? 129 : 128).with("title", poll.str("question"))
				.with("description", String.valueOf(poll.integer("id", 0))).with("reclist", new ArrayList<Object>());
	}

	// ---- side menu, apps, shelf ----------------------------------------------------------------

	/** 4576: 20015 with one softlist row per menu entry (title, imgsrc, updatetime, url). */
	static Reply menuRows(Req req) {
		StubServer s = req.server;
		String base = s.getBaseUrl();
		List<Object> rows = new ArrayList<Object>();
		String newest = "";
		for (Json.Obj m : s.catalogue().list("menu")) {
			String img = Catalogue.imageUrl(base, m.str("color"), 48, 48);
			String url = Catalogue.funUrl(base, m.integer("funid", 0));
			rows.add(Json.obj().with("title", m.str("title")).with("imgsrc", img).with("src", img)
					.with("updatetime", m.str("updated")).with("url", url).with("href", url));
			if (m.str("updated").compareTo(newest) > 0) {
				newest = m.str("updated");
			}
		}
		Json.Obj json = Json.obj().with("title", "Menu").with("intro", "").with("total", rows.size())
				.with("totalpage", 1).with("currentpage", 1).with("updatetime", newest).with("softlist", rows);
		return Reply.container().json(20015, json).reply();
	}

	/**
	 * 4495 (pn from 1): 20015 page of the app list. An app's grains are the gift coins its install
	 * earns; sent is 1 once this account has had them.
	 */
	static Reply apps(Req req) {
		if (req.badInt("pn")) {
			return Reply.status(400, "pn must be a number");
		}
		int pn = req.integer("pn", 1);
		if (pn < 1) {
			return Reply.status(400, "pn starts at 1");
		}
		StubServer s = req.server;
		String base = s.getBaseUrl();
		List<Json.Obj> apps = s.catalogue().list("apps");
		Store.User u = req.user();
		int totalPages = Math.max(1, (apps.size() + APP_PAGE_SIZE - 1) / APP_PAGE_SIZE);
		List<Object> rows = new ArrayList<Object>();
		String newest = "";
		for (int i = (pn - 1) * APP_PAGE_SIZE; i < Math.min(apps.size(), pn * APP_PAGE_SIZE); i++) {
			Json.Obj a = apps.get(i);
			String img = Catalogue.imageUrl(base, a.str("color"), 64, 64);
			String url = base + "/apps/" + a.str("packagename") + ".apk";
			boolean sent;
			synchronized (s.store()) {
				sent = u != null && u.appRewards.contains(a.str("packagename"));
			}
			rows.add(Json.obj().with("title", a.str("title")).with("ver", a.str("ver"))
					.with("time", a.str("time")).with("size", a.str("size")).with("href", url)
					.with("info", a.str("info"))
					.with("url", Catalogue.funUrl(base, APP_REWARD) + "&packagename=" + a.str("packagename"))
					.with("grains", a.integer("grains", 0)).with("sent", sent ? 1 : 0)
					.with("packagename", a.str("packagename")).with("src", img).with("imgsrc", img)
					.with("updatetime", a.str("time")));
			if (a.str("time").compareTo(newest) > 0) {
				newest = a.str("time");
			}
		}
		Json.Obj json = Json.obj().with("title", "Apps").with("intro", "Handy apps for readers")
				.with("total", apps.size()).with("totalpage", totalPages).with("currentpage", pn)
				.with("updatetime", newest).with("softlist", rows);
		return Reply.container().json(20015, json).reply();
	}

	/**
	 * 4107 packagename: the app's grains as gift coins to the signed-in account, once per app;
	 * a 30001 toast, flag 1 when paid.
	 */
	static Reply appReward(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.container().toast(0, "Please sign in first").reply();
		}
		Json.Obj app = null;
		for (Json.Obj a : req.server.catalogue().list("apps")) {
			if (a.str("packagename").equals(req.str("packagename"))) {
				app = a;
			}
		}
		int grains = app == null ? 0 : app.integer("grains", 0);
		synchronized (req.server.store()) {
			if (grains <= 0 || !u.appRewards.add(app.str("packagename"))) {
				return Reply.container().toast(0, "No reward for this app").reply();
			}
			u.giftCoins += grains;
		}
		return Reply.container().toast(1, grains + " coins added for installing " + app.str("title")).reply();
	}

	/** 4492: one 20009 block (style 1) whose items carry a banner picsrc/imgsrc and anime 1. */
	static Reply shelfBanner(Req req) {
		StubServer s = req.server;
		List<Object> items = new ArrayList<Object>();
		for (Json.Obj b : s.catalogue().bookList("shelfBanner")) {
			items.add(bannerItem(s, b));
		}
		Json.Obj json = Json.obj().with("title", "Shelf banner").with("style", 1).with("reclist", items);
		return Reply.container().json(20009, json).reply();
	}

	/** 4596: a 20009 block (style 4) of covers (rcss 5) and a "more" link (rcss 6). */
	static Reply addBooks(Req req) {
		StubServer s = req.server;
		String base = s.getBaseUrl();
		List<Object> items = new ArrayList<Object>();
		for (Json.Obj b : s.catalogue().bookList("addBooks")) {
			items.add(s.catalogue().recInfo(base, b));
		}
		items.add(Json.obj().with("rtype", 0).with("rcss", 6).with("ty", 6).with("name", "More books")
				.with("href", Catalogue.funUrl(base, 4631)));
		Json.Obj json = Json.obj().with("title", "Add books").with("style", 4).with("reclist", items);
		return Reply.container().json(20009, json).reply();
	}
}
