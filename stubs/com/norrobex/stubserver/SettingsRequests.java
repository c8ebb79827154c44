/*
 * Part of the local stand-in for the book server and passport (which can't be had here).
 * The requests of the settings, messages, help and update screens:
 *   4457 message centre notices (page 20018), /v1/topic/comment/notify (my comments and replies to
 *   them), 4025 feedback (toast 30001, flag 1 = accepted), 4621 skin list (JSON text) and the skin
 *   zips under /skins/, 11 version check, /update/norrobex-N.apk, 4625 push client info,
 *   /v1/popupwin popups, 4489 nickname (20025), funid 100 SysConfigInfo, the passport's
 *   PassChange page, the SMS pages smsApi/sms_send and smsApi/sms_bind, and the web page of the
 *   About screen (/about/page.html).
 * The stand-in sends no SMS: the code it would send is printed and kept (smsCode()).
 * 4470 is the stand-in's own funid for a server page (30003) of the catalogue's "pages", which a
 * notice links to.
 */
package com.norrobex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SettingsRequests implements StubServer.Area {
	/** Notices per page of 4457. */
	static final int MESSAGE_PAGE_SIZE = 20;
	/** The stand-in's funid for a server page (30003) of the catalogue's "pages". */
	static final int PAGE_FUNID = 4470;

	/**
	 * The skins offered by 4621: id, name, file name, then the colours of its toolbar, pages, text
	 * and accent.
	 */
	static final String[][] SKINS = {
			{ "101", "Ocean", "ocean.zip", "1e6fb8", "eaf3fb", "16527f", "f39c12" },
			{ "102", "Forest", "forest.zip", "2e7d32", "eef6ee", "1b5e20", "c0392b" } };

	/** Images the app's skin reader looks for, each "<name>.png" in the skin folder. */
	static final String[] SKIN_IMAGES = { "bg_toolbar", "bg_main", "bg_pager", "bg_pagertag", "bg_tabbar",
			"bg_bookshelf", "bg_bookshelf_19", "bg_book_shelf_top_view", "bg_book_shelf_batchallselect_view_normal",
			"bg_book_shelf_batchallselect_view_selected", "bg_note", "bg_import", "bg_importleft_normal",
			"bg_importleft_selected", "bg_importright_normal", "bg_importright_selected", "bg_account",
			"bg_findpwd", "bg_finishread", "bg_read_experience", "bg_shelf_menu_item_pressed",
			"ic_recommend_normal", "ic_recommend_selected", "ic_free_normal", "ic_free_selected",
			"ic_classify_normal", "ic_classify_selected", "ic_ranking_normal", "ic_ranking_selected",
			"ic_account_normal", "ic_account_selected", "ic_sreach_normal", "ic_sreach_pressed", "ic_dot",
			"ic_no_data", "ic_no_net", "ic_bookcover_default", "ic_banner_default", "ic_bs_topview_title",
			"ic_shelf_banner_menu" };

	/** Colours the skin reader looks for, each "<name>.txt" holding "#RRGGBB". */
	static final String[] SKIN_COLOURS = { "cl_tabbarcolornormal", "cl_tabbarcolorselected",
			"cl_pagertextcolornormal", "cl_pagertextcolorselected", "cl_importtextcolor", "cl_import_scan_button_bg",
			"cl_deletedialog_ok_button_normal", "cl_deletedialog_ok_button_pressed",
			"cl_deletedialog_cancel_button_normal", "cl_deletedialog_cancel_button_pressed",
			"cl_batchdelete_delete_button_normal", "cl_batchdelete_delete_button_pressed",
			"cl_batchdelete_cancel_button_normal", "cl_batchdelete_cancel_button_pressed",
			"cl_batchdelete_cancel_button_text", "bg_shelf_menu_item_divider" };

	private static final Map<StubServer, SettingsRequests> BY_SERVER = Collections
			.synchronizedMap(new WeakHashMap<StubServer, SettingsRequests>());

	private final Map<String, byte[]> skinZips = new LinkedHashMap<String, byte[]>();
	private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> smsCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, String> pushClients = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final List<Json.Obj> popups = Collections.synchronizedList(new ArrayList<Json.Obj>());
	/** The version code the update check offers; 0 offers none. */
	private volatile int latestVersionCode = 1000;
	private volatile String latestVersionName = "9.0.0";

	/** This server's settings requests (for tests: feedback, SMS codes, update offer, popups). */
	public static SettingsRequests of(StubServer server) {
		return BY_SERVER.get(server);
	}

	public void register(StubServer s) {
		BY_SERVER.put(s, this);
		for (String[] skin : SKINS) {
			skinZips.put(skin[2], buildSkinZip(skin));
		}
		popups.add(Json.obj().with("popUpWinId", 1).with("buttonText", "Later#Messages")
				.with("buttonAction", "#" + Catalogue.funUrl("", 4457))
				.with("image", "/img/f39c12-480x640.png").with("imageAction", ""));
		s.onFun(4457, new StubServer.Handler() {
			public Reply handle(Req req) {
				return messages(req);
			}
		});
		s.onFun(PAGE_FUNID, new StubServer.Handler() {
			public Reply handle(Req req) {
				return serverPage(req);
			}
		});
		s.onPath("/v1/topic/comment/notify", new StubServer.Handler() {
			public Reply handle(Req req) {
				return commentNotify(req);
			}
		});
		s.onFun(4025, new StubServer.Handler() {
			public Reply handle(Req req) {
				return feedback(req);
			}
		});
		s.onFun(4621, new StubServer.Handler() {
			public Reply handle(Req req) {
				return skinList(req);
			}
		});
		s.onPath("/skins/([a-z]+\\.zip)", new StubServer.Handler() {
			public Reply handle(Req req) {
				byte[] zip = skinZips.get(req.capture(1));
				return zip == null ? Reply.status(404, "no such skin") : Reply.bytes("application/zip", zip);
			}
		});
		s.onFun(11, new StubServer.Handler() {
			public Reply handle(Req req) {
				return versionCheck(req);
			}
		});
		s.onPath("/update/norrobex-(\\d+)\\.apk", new StubServer.Handler() {
			public Reply handle(Req req) {
				return Reply.bytes("application/vnd.android.package-archive", placeholderApk(req.capture(1)));
			}
		});
		s.onFun(4625, new StubServer.Handler() {
			public Reply handle(Req req) {
				return pushInfo(req);
			}
		});
		s.onPath("/v1/popupwin", new StubServer.Handler() {
			public Reply handle(Req req) {
				return popupList(req);
			}
		});
		s.onFun(4489, new StubServer.Handler() {
			public Reply handle(Req req) {
				return nickname(req);
			}
		});
		s.onFun(100, new StubServer.Handler() {
			public Reply handle(Req req) {
				return sysConfig(req);
			}
		});
		s.onPath("/JsonApi/PassChange\\.aspx", new StubServer.Handler() {
			public Reply handle(Req req) {
				return passChange(req);
			}
		});
		s.onPath("/about/page\\.html", new StubServer.Handler() {
			public Reply handle(Req req) {
				return Reply.html("<html><head><title>NorroBex</title></head><body><h1>NorroBex</h1>"
						+ "<p>Books to read anywhere. Write to us from the About page.</p></body></html>");
			}
		});
		s.onPath("/smsApi/sms_send", new StubServer.Handler() {
			public Reply handle(Req req) {
				return smsSend(req);
			}
		});
		s.onPath("/smsApi/sms_bind", new StubServer.Handler() {
			public Reply handle(Req req) {
				return smsBind(req);
			}
		});
	}

	// ---- for tests ------------------------------------------------------------------------------

	/** The feedback texts received so far ("mTitle:… mContent:… mContact:…"), oldest first. */
	public List<String> feedback() {
		synchronized (feedback) {
			return new ArrayList<String>(feedback);
		}
	}

	/** The last SMS code "sent" to a mobile number, or null. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** The push client id last reported for an account number ("" for guests), or null. */
	public String pushClient(String account) {
		return pushClients.get(account);
	}

	/** Offers an update to this version code (0: the app is always up to date). */
	public void setLatestVersion(int versionCode, String versionName) {
		latestVersionCode = versionCode;
		latestVersionName = versionName;
	}

	/** Removes every popup /v1/popupwin offers. */
	public void clearPopups() {
		popups.clear();
	}

	/** The bytes and MD5 (lower-case hex) of a skin zip served under /skins/. */
	public byte[] skinZip(String fileName) {
		return skinZips.get(fileName);
	}

	// ---- 4457 notices ---------------------------------------------------------------------------

	/**
	 * pn (1-based): MessageListResponse JSON {funid, total, totalpage, currentpage, datalist:[{msgid,
	 * title, submittime, imgid, link, imgsrc}]}, newest first. Listed notices count as read.
	 */
	static Reply messages(Req req) {
		Store.User u = req.user();
		String base = req.server.getBaseUrl();
		int pn = Math.max(1, req.integer("pn", 1));
		List<Json.Obj> page = new ArrayList<Json.Obj>();
		int total = 0;
		if (u != null) {
			synchronized (req.server.store()) {
				List<Store.Message> all = new ArrayList<Store.Message>(u.messages);
				Collections.reverse(all);
				total = all.size();
				for (int i = (pn - 1) * MESSAGE_PAGE_SIZE; i < Math.min(total, pn * MESSAGE_PAGE_SIZE); i++) {
					Store.Message m = all.get(i);
					m.read = true;
					page.add(Json.obj().with("msgid", m.id).with("title", m.title).with("submittime", m.time)
							.with("imgid", "").with("link", link(base, m.link)).with("imgsrc", ""));
				}
			}
		}
		int pages = Math.max(1, (total + MESSAGE_PAGE_SIZE - 1) / MESSAGE_PAGE_SIZE);
		Json.Obj json = Json.obj().with("funid", 4457).with("total", total).with("totalpage", pages)
				.with("currentpage", pn).with("datalist", page);
		return Reply.container().json(20018, json).reply();
	}

	/** A notice's link with its relative server address (also one inside an encoded outx) under base. */
	static String link(String base, String link) {
		return link.startsWith("/") ? base + link : link.replace("outx=%2F", "outx=" + Catalogue.enc(base + "/"));
	}

	/**
	 * 4470 id: the catalogue page of that id as a 30003 page: its banner (10003), intro (10001),
	 * each book's name linking to its detail page (10002) with its author (10001), and a button
	 * (10004) that opens the first book in the reader; a line break (10005 dtype 1) after each.
	 */
	static Reply serverPage(Req req) {
		Json.Obj page = null;
		for (Json.Obj p : req.server.catalogue().list("pages")) {
			if (p.integer("id", 0) == req.integer("id", 0)) {
				page = p;
			}
		}
		if (page == null) {
			return Reply.status(404, "no such page");
		}
		String base = req.server.getBaseUrl();
		List<Json.Obj> items = new ArrayList<Json.Obj>();
		items.add(Json.obj().with("type", 10003).with("id", "page" + page.integer("id", 0))
				.with("src", Catalogue.imageUrl(base, page.str("color"), 480, 160)).with("width", "100%")
				.with("height", "160").with("align", 0));
		items.add(BREAK);
		items.add(text(page.str("intro")));
		items.add(BREAK);
		Json.Obj first = null;
		for (Object id : page.list("books")) {
			Json.Obj b = req.server.catalogue().book(((Number) id).intValue());
			if (b != null) {
				first = first == null ? b : first;
				items.add(Json.obj().with("type", 10002).with("value", b.str("name")).with("fontsize", -1)
						.with("align", 0).with("href", Catalogue.bookLink(b)));
				items.add(text(" by " + b.str("author")));
				items.add(BREAK);
			}
		}
		if (first != null) {
			items.add(Json.obj().with("type", 10004).with("value", "Start reading " + first.str("name"))
					.with("fontsize", -1).with("align", 0).with("width", "80%").with("height", "40")
					.with("href", Catalogue.funUrl(base, 4009) + "&bookid=" + first.integer("id", 0)));
		}
		return Reply.container().page(page.str("title"), items).reply();
	}

	private static final Json.Obj BREAK = Json.obj().with("type", 10005).with("dtype", 1).with("num", 1);

	private static Json.Obj text(String value) {
		return Json.obj().with("type", 10001).with("value", value).with("fontsize", -1).with("color", -1)
				.with("align", 0).with("isbold", 0);
	}

	/**
	 * gg: {commentUserPost: the account's own comments, commentReplyToUser: replies by others to
	 * them, timeOfLastNotifyComment}, both newest first, in the app's TopicComment keys.
	 */
	static Reply commentNotify(Req req) {
		Store.User u = req.user();
		if (u == null) {
			return Reply.apiError("USER_NOT_FOUND", "No such account");
		}
		List<Object> posts = new ArrayList<Object>();
		List<Object> replies = new ArrayList<Object>();
		String last = "";
		Store store = req.server.store();
		synchronized (store) {
			for (Json.Obj book : req.server.catalogue().books()) {
				List<Json.Obj> comments = store.comments(book.integer("id", 0));
				for (Json.Obj c : comments) {
					if (u.id.equals(c.str("userId"))) {
						posts.add(0, topicComment(c, null));
						continue;
					}
					Json.Obj parent = parent(comments, c);
					if (parent != null && u.id.equals(parent.str("userId"))) {
						replies.add(0, topicComment(c, parent));
						if (c.str("pubTime").compareTo(last) > 0) {
							last = c.str("pubTime");
						}
					}
				}
			}
		}
		return Reply.apiOk(Json.obj().with("commentUserPost", posts).with("commentReplyToUser", replies)
				.with("timeOfLastNotifyComment", last));
	}

	private static Json.Obj parent(List<Json.Obj> comments, Json.Obj c) {
		Object p = c.get("parentKey");
		if (!(p instanceof Number) || ((Number) p).longValue() == 0) {
			return null;
		}
		for (Json.Obj o : comments) {
			Object k = o.get("key");
			if (k instanceof Number && ((Number) k).longValue() == ((Number) p).longValue()) {
				return o;
			}
		}
		return null;
	}

	private static Json.Obj topicComment(Json.Obj c, Json.Obj parent) {
		Json.Obj o = Json.obj().with("commentId", ((Number) c.get("key")).longValue())
				.with("commenterGg", c.str("userId")).with("commenterNickName", c.str("userName"))
				.with("commenterScoreLevel", c.str("level")).with("commenterStorey", "")
				.with("commenterAvatar", "").with("content", c.str("content")).with("praiseNum", 0)
				.with("replyNum", 0).with("commentTime", c.str("pubTime"));
		if (parent != null) {
			o.with("replyTo", parent.str("userId")).with("replyToUserNickName", parent.str("userName"))
					.with("replyToUserScoreLevel", parent.str("level")).with("replyToUserStorey", "")
					.with("replyCommentContent", parent.str("content"));
		}
		return o;
	}

	// ---- 4025 feedback --------------------------------------------------------------------------

	/**
	 * cont = "[mTitle:a#b] mContent:text mContact:phone-or-mail". Accepted (toast flag 1) when the
	 * text is over 6 characters and a contact is given; refused with flag 0 otherwise.
	 */
	Reply feedback(Req req) {
		String cont = req.str("cont");
		int c = cont.indexOf("mContent:");
		int k = cont.indexOf(" mContact:");
		String text = c < 0 ? "" : (k > c ? cont.substring(c + 9, k) : cont.substring(c + 9)).trim();
		String contact = k < 0 ? "" : cont.substring(k + 10).trim();
		if (text.length() <= 6 || contact.isEmpty()) {
			return Reply.container().toast(0, "Please describe the problem and leave a contact").reply();
		}
		feedback.add(cont);
		return Reply.container().toast(1, "Thank you, your feedback has been received").reply();
	}

	// ---- 4621 skins -----------------------------------------------------------------------------

	/** JSON array [{id, type, name, logo, zip (absolute URL), md5 (of the zip), fileName, version}]. */
	Reply skinList(Req req) {
		String base = req.server.getBaseUrl();
		List<Object> list = new ArrayList<Object>();
		for (String[] skin : SKINS) {
			list.add(Json.obj().with("id", Integer.parseInt(skin[0])).with("type", 1).with("name", skin[1])
					.with("logo", Catalogue.imageUrl(base, skin[3], 120, 160)).with("zip", base + "/skins/" + skin[2])
					.with("md5", md5Hex(skinZips.get(skin[2]))).with("fileName", skin[2]).with("version", 1));
		}
		return Reply.json(list);
	}

	/**
	 * A skin pack: one folder named as the file without ".zip", holding info.txt ("name=…"), a
	 * solid-colour PNG for each image name (a background also as a "#RRGGBB" text) and a
	 * "#RRGGBB" text for each colour name.
	 */
	static byte[] buildSkinZip(String[] skin) {
		String dir = skin[2].substring(0, skin[2].length() - 4) + "/";
		int toolbar = Png.colour(skin[3]);
		int page = Png.colour(skin[4]);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(bytes);
			put(zip, dir + "info.txt", ("name=" + skin[1] + "\nversion=1\n").getBytes(StandardCharsets.UTF_8));
			for (String name : SKIN_IMAGES) {
				int colour = name.startsWith("bg_toolbar") || name.startsWith("bg_tabbar")
						|| name.endsWith("_selected") || name.equals("bg_book_shelf_top_view") ? toolbar : page;
				boolean icon = name.startsWith("ic_");
				put(zip, dir + name + ".png", Png.solid(icon ? 48 : 64, icon ? 48 : 64, icon ? toolbar : colour));
				if (!icon) {
					// some backgrounds are read as a colour text when their image is not used
					put(zip, dir + name + ".txt", String.format("#%06X%n", colour).getBytes(StandardCharsets.UTF_8));
				}
			}
			for (String name : SKIN_COLOURS) {
				String hex = name.endsWith("selected") || name.endsWith("_bg") || name.endsWith("pressed") ? skin[6]
						: name.endsWith("normal") ? skin[3] : skin[5];
				put(zip, dir + name + ".txt", ("#" + hex.toUpperCase() + "\n").getBytes(StandardCharsets.UTF_8));
			}
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(0L); // the same bytes, so the same MD5, on every run
		zip.putNextEntry(e);
		zip.write(data);
		zip.closeEntry();
	}

	static String md5Hex(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- 11 version check -----------------------------------------------------------------------

	/**
	 * versioncode: int 0, int code (2 a newer version, 3 up to date), UTF tip (first line the
	 * heading, then one line per change), UTF url whose "outx" parameter is the APK's address.
	 */
	Reply versionCheck(Req req) {
		int current = req.integer("versioncode", 0);
		int latest = latestVersionCode;
		if (latest <= 0 || current >= latest) {
			return Reply.data().i(0).i(3).utf("You are using the latest version.").utf("").reply();
		}
		String base = req.server.getBaseUrl();
		String apk = base + "/update/norrobex-" + latest + ".apk";
		String tip = "Version " + latestVersionName + " is available\nFaster book store\nNew skins\nBug fixes";
		return Reply.data().i(0).i(2).utf(tip).utf(base + "/update?outx=" + Catalogue.enc(apk)).reply();
	}

	/** A placeholder package: a small zip holding one text entry. */
	static byte[] placeholderApk(String version) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(bytes);
			put(zip, "assets/version.txt", version.getBytes(StandardCharsets.UTF_8));
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	// ---- 4625 push, /v1/popupwin ----------------------------------------------------------------

	/** push_clientid (and the push app keys): kept per account number; answers a 30001 toast flag 1. */
	Reply pushInfo(Req req) {
		String client = req.str("push_clientid");
		if (client.isEmpty()) {
			return Reply.container().toast(0, "No push client").reply();
		}
		pushClients.put(req.str("gg"), client);
		return Reply.container().toast(1, "").reply();
	}

	/**
	 * {"data":[{popUpWinId, buttonText "left#right", buttonAction "hrefLeft#hrefRight", image,
	 * imageAction}]}; relative addresses are put under this server. An account (gg) also gets a
	 * coupon popup until it has that coupon.
	 */
	Reply popupList(Req req) {
		String base = req.server.getBaseUrl();
		List<Object> list = new ArrayList<Object>();
		synchronized (popups) {
			for (Json.Obj p : popups) {
				Json.Obj o = Json.obj();
				o.putAll(p);
				o.put("image", absolute(base, p.str("image")));
				String[] actions = p.str("buttonAction").split("#", -1);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < actions.length; i++) {
					sb.append(i > 0 ? "#" : "").append(absolute(base, actions[i]));
				}
				o.put("buttonAction", sb.toString());
				list.add(o);
			}
		}
		// An account that has not got the first coupon on offer is offered it; "Collect" collects it.
		Store.User u = req.user();
		Json.Obj offer = MoneyRequests.offeredCoupons(req.server.catalogue()).get(0);
		boolean has;
		synchronized (req.server.store()) {
			has = MoneyRequests.hasCoupon(u, offer.integer("couponsId", 0));
		}
		if (u != null && !has) {
			list.add(Json.obj().with("popUpWinId", 100 + offer.integer("couponsId", 0))
					.with("buttonText", "Later#Collect " + offer.str("name"))
					.with("buttonAction", "#local://auto?rtype=20&id=" + offer.integer("couponsId", 0))
					.with("image", absolute(base, "/img/27ae60-480x640.png")).with("imageAction", ""));
		}
		return Reply.json(Json.obj().with("data", list));
	}

	private static String absolute(String base, String href) {
		return href.startsWith("/") ? base + href : href;
	}

	// ---- 4489 nickname, 100 system config -------------------------------------------------------

	/** nickname, sex: ActionResponse 20025 {type, funid, flag (1 changed, 0 refused), msg}. */
	static Reply nickname(Req req) {
		Store.User u = req.signedInUser();
		String nick = req.str("nickname");
		Json.Obj r = Json.obj().with("type", 0).with("funid", 4489);
		if (u == null) {
			r.with("flag", 0).with("msg", "Please sign in first");
		} else if (nick.isEmpty() || nick.length() > 20) {
			r.with("flag", 0).with("msg", "A nickname has 1 to 20 characters");
		} else {
			synchronized (req.server.store()) {
				u.nickname = nick;
				u.sex = req.integer("sex", u.sex);
			}
			r.with("flag", 1).with("msg", "Nickname changed");
		}
		return Reply.container().json(20025, r).reply();
	}

	/** tname=SysConfigInfo&sysConfigInfoKey=K: JSON text {"value": …}. */
	static Reply sysConfig(Req req) {
		if (!"SysConfigInfo".equals(req.str("tname"))) {
			return Reply.status(404, "unknown table " + req.str("tname"));
		}
		String key = req.str("sysConfigInfoKey");
		String value = "msgWhenBindMobileSuccess".equals(key)
				? "Your mobile number is bound. You can now sign in with it." : "";
		return Reply.json(Json.obj().with("key", key).with("value", value));
	}

	// ---- passport: password, SMS ----------------------------------------------------------------

	/**
	 * FT_USER_GGID, FT_USER_OLDPASS, FT_USER_NEWPASS: msg 100 changed, 401 input missing, 403 wrong
	 * old password, 404 no such account.
	 */
	static Reply passChange(Req req) {
		Store.User u = req.server.store().findById(req.str("FT_USER_GGID"));
		String oldPass = req.param("FT_USER_OLDPASS") == null ? "" : req.param("FT_USER_OLDPASS");
		String newPass = req.param("FT_USER_NEWPASS") == null ? "" : req.param("FT_USER_NEWPASS");
		if (oldPass.isEmpty() || newPass.isEmpty()) {
			return PassportRequests.fail("401:Please enter both passwords");
		}
		if (u == null) {
			return PassportRequests.fail("404:No such account");
		}
		synchronized (req.server.store()) {
			if (!oldPass.equals(u.password)) {
				return PassportRequests.fail("403:Wrong password");
			}
			u.password = newPass;
		}
		return PassportRequests.ok("100:Password changed", u, u.id, newPass, 0);
	}

	/**
	 * FT_USER_MOBILE: "sends" a 6-digit code (printed and kept). Raw text; the app takes any text
	 * with "200" as success and shows the text after the last ':'.
	 */
	Reply smsSend(Req req) {
		String mobile = req.str("FT_USER_MOBILE");
		if (!mobile.matches("\\+?\\d{6,15}")) {
			return Reply.text("{\"code\":\"400\",\"msg\":\"Please enter a valid mobile number\"}");
		}
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		smsCodes.put(mobile, code);
		System.out.println("stand-in SMS to " + mobile + ": code " + code);
		return Reply.text("{\"code\":\"200\",\"msg\":\"The code has been sent\"}");
	}

	/** FT_USER_ID, FT_USER_MOBILE, FT_USER_CHECKCODE: binds the number when the code matches. */
	Reply smsBind(Req req) {
		String mobile = req.str("FT_USER_MOBILE");
		String code = req.str("FT_USER_CHECKCODE");
		Store.User u = req.server.store().findById(req.str("FT_USER_ID"));
		if (u == null) {
			return Reply.text("{\"code\":\"404\",\"msg\":\"No such account\"}");
		}
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
			return Reply.text("{\"code\":\"401\",\"msg\":\"Wrong verification code\"}");
		}
		synchronized (req.server.store()) {
			for (Store.User other : req.server.store().users()) {
				if (other != u && mobile.equals(other.mobile)) {
					return Reply.text("{\"code\":\"409\",\"msg\":\"This number is bound to another account\"}");
				}
			}
			u.mobile = mobile;
		}
		smsCodes.remove(mobile);
		return Reply.text("{\"code\":\"200\",\"msg\":\"Mobile number bound\"}");
	}
}
