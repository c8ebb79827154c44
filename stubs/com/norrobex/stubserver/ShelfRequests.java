/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The cloud shelf (bookshelf/CloudSyncManager, BookShelfIdSync):
 *   4459 upload of the shelf's online books and read positions (post "datas", a JSON array of
 *        {"bookid","updatetime","pid","fwi"}). The list is the whole shelf: books left out were
 *        taken off the shelf on the device and leave the cloud shelf too (the app sends [{}] for
 *        an empty shelf). For a book on both sides the later updatetime keeps its position.
 *        Reply: a 30001 toast.
 *   4458 one page (post "pn", 1-based) of the account's cloud shelf: 20017
 *        {"total","totalpage","currentpage","datalist":[{"bookid","bookname","imgid","updatetime",
 *        "pid","fwi"}]}.
 *   4456 newest chapter of each book in post "bookids" ("12,34,"): 20019
 *        {"funid","menulist":[{"bookid","menuid"}]}.
 *   4451 name of the book in query "bookid": the body is only writeUTF(name).
 * The shelf is kept per account in Store.User.shelf; 4459 and 4458 need a signed-in account.
 */
package com.norrobex.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShelfRequests implements StubServer.Area {
	/** Books per page of 4458. */
	static final int PAGE_SIZE = 20;

	public void register(StubServer s) {
		s.onFun(4459, new StubServer.Handler() {
			public Reply handle(Req req) {
				return upload(req);
			}
		});
		s.onFun(4458, new StubServer.Handler() {
			public Reply handle(Req req) {
				return shelfPage(req);
			}
		});
		s.onFun(4456, new StubServer.Handler() {
			public Reply handle(Req req) {
				return newestChapters(req);
			}
		});
		s.onFun(4451, new StubServer.Handler() {
			public Reply handle(Req req) {
				return bookName(req);
			}
		});
	}

	/** 4459: the uploaded books become the account's cloud shelf. */
	static Reply upload(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.status(403, "not signed in");
		}
		Object parsed;
		try {
			parsed = Json.parse(req.str("datas").isEmpty() ? "[]" : req.str("datas"));
		} catch (RuntimeException e) {
			return Reply.status(400, "datas is no JSON array");
		}
		if (!(parsed instanceof List)) {
			return Reply.status(400, "datas is no JSON array");
		}
		int count;
		synchronized (req.server.store()) {
			Map<Integer, Json.Obj> shelf = new java.util.LinkedHashMap<Integer, Json.Obj>();
			for (Object o : (List<?>) parsed) {
				if (!(o instanceof Json.Obj)) {
					continue;
				}
				Json.Obj item = (Json.Obj) o;
				// The app sends {} when it has no online book; such entries carry no id.
				int bookId = item.integer("bookid", 0);
				if (bookId <= 0) {
					continue;
				}
				String time = item.str("updatetime");
				if (time.isEmpty()) {
					time = Store.now();
				}
				Json.Obj old = u.shelf.get(bookId);
				if (old != null && old.str("updatetime").compareTo(time) >= 0) {
					shelf.put(bookId, old);
				} else {
					shelf.put(bookId, Json.obj().with("bookid", bookId).with("updatetime", time)
							.with("pid", item.integer("pid", 1)).with("fwi", item.integer("fwi", 0)));
				}
			}
			u.shelf.clear();
			u.shelf.putAll(shelf);
			count = shelf.size();
		}
		String msg = count == 0 ? "Your cloud shelf is empty" : "Shelf synced: " + count + " book(s) in the cloud";
		return Reply.container().toast(1, msg).reply();
	}

	/** 4458: a page of the account's cloud shelf, newest first. */
	static Reply shelfPage(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.status(403, "not signed in");
		}
		if (req.badInt("pn")) {
			return Reply.status(400, "bad pn");
		}
		int pn = Math.max(1, req.integer("pn", 1));
		List<Json.Obj> all = new ArrayList<Json.Obj>();
		synchronized (req.server.store()) {
			for (Map.Entry<Integer, Json.Obj> e : u.shelf.entrySet()) {
				all.add(e.getValue());
			}
		}
		java.util.Collections.sort(all, new java.util.Comparator<Json.Obj>() {
			public int compare(Json.Obj a, Json.Obj b) {
				return b.str("updatetime").compareTo(a.str("updatetime"));
			}
		});
		int totalPages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		List<Object> rows = new ArrayList<Object>();
		for (int i = (pn - 1) * PAGE_SIZE; i < Math.min(all.size(), pn * PAGE_SIZE); i++) {
			Json.Obj r = all.get(i);
			int bookId = r.integer("bookid", 0);
			Json.Obj book = req.server.catalogue().book(bookId);
			rows.add(Json.obj().with("bookid", bookId)
					.with("bookname", book == null ? "" : book.str("name"))
					.with("imgid", book == null ? "" : "/covers/" + bookId + ".png")
					.with("updatetime", r.str("updatetime"))
					.with("pid", r.integer("pid", 1))
					.with("fwi", r.integer("fwi", 0)));
		}
		Json.Obj json = Json.obj().with("funid", 4458).with("total", all.size()).with("totalpage", totalPages)
				.with("currentpage", pn).with("datalist", rows);
		return Reply.container().json(20017, json).reply();
	}

	/** 4456: the id of the newest chapter of each named book the catalogue has. */
	static Reply newestChapters(Req req) {
		List<Object> menus = new ArrayList<Object>();
		for (String id : req.str("bookids").split(",")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			int bookId;
			try {
				bookId = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				continue;
			}
			Json.Obj book = req.server.catalogue().book(bookId);
			if (book == null) {
				continue;
			}
			int newest = req.server.catalogue().chapters(book).size();
			menus.add(Json.obj().with("bookid", bookId).with("menuid", newest));
		}
		Json.Obj json = Json.obj().with("funid", 4456).with("menulist", menus);
		return Reply.container().json(20019, json).reply();
	}

	/** 4451: the book's name as a single UTF string. */
	static Reply bookName(Req req) {
		if (req.badInt("bookid")) {
			return Reply.status(400, "bad bookid");
		}
		Json.Obj book = req.server.catalogue().book(req.integer("bookid", 0));
		if (book == null) {
			return Reply.status(404, "no such book");
		}
		return Reply.data().utf(book.str("name")).reply();
	}
}
