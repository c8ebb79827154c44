/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The state the stand-in keeps while it runs: accounts (registered and per-device guests), their
 * shelves, coins, bookmarks, notes, sign-ins, messages and coupons, and the comments and likes on
 * books. Nothing is written to disk. All methods lock the store.
 */
package com.norrobex.stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
	/** One account. Guests are made by the device auto-login (4476) and have no name. */
	public static final class User {
		/** The account number ("gg"), e.g. "80000001". */
		public final String id;
		/** Login name; "" for a guest. */
		public String name = "";
		public String password;
		public String mobile = "";
		public String nickname = "";
		public int sex;
		public boolean guest;
		/** Session id, renewed at each passport login. */
		public String sid = "";
		/** Token handed out by the token request (4479); "" until then. */
		public String token = "";
		/** Coins bought (only a test's own call adds them) and coins given by the server. */
		public int coins;
		public int giftCoins;
		public int score;
		public final long created = System.currentTimeMillis();
		/** Shelf: book id -> record (e.g. pid, fwi, updatetime), in the order added. */
		public final Map<Integer, Json.Obj> shelf = new LinkedHashMap<Integer, Json.Obj>();
		public final List<Json.Obj> bookmarks = new ArrayList<Json.Obj>();
		public final List<Json.Obj> notes = new ArrayList<Json.Obj>();
		/** Days signed in on, as "yyyy-MM-dd". */
		public final Set<String> signIns = new LinkedHashSet<String>();
		public final List<Message> messages = new ArrayList<Message>();
		public final List<Json.Obj> coupons = new ArrayList<Json.Obj>();
		/** Package names of the apps whose install reward (grains) this account has had. */
		public final Set<String> appRewards = new LinkedHashSet<String>();
		/** Chapters bought: "bookId/chapterId". */
		public final Set<String> bought = new LinkedHashSet<String>();
		/**
		 * Coins in and out, oldest first: {"kind":"in"|"out","amount","time","bought"}; "bought" is
		 * the size of the bought set when coins went out, so the chapters a spend paid for are the
		 * ones added to it after that (the recharge and consume records read this).
		 */
		public final List<Json.Obj> coinLog = new ArrayList<Json.Obj>();
		/** Books whose next paid chapters are bought as they are opened (auto-buy, 4010 auto=1). */
		public final Set<Integer> autoBuy = new LinkedHashSet<Integer>();
		/** Day (yyyy-MM-dd) of the last welcome toast (4562). */
		public String lastGreeting = "";

		User(String id) {
			this.id = id;
		}

		public int balance() {
			return coins + giftCoins;
		}

		public int unreadMessages() {
			int n = 0;
			for (Message m : messages) {
				if (!m.read) {
					n++;
				}
			}
			return n;
		}

		/** The name shown for the account: nickname, else login name, else the number. */
		public String displayName() {
			if (!nickname.isEmpty()) {
				return nickname;
			}
			return name.isEmpty() ? id : name;
		}
	}

	/** A notice in the message centre. */
	public static final class Message {
		public final int id;
		public final String title;
		public final String time;
		public final String link;
		public boolean read;

		Message(int id, String title, String time, String link) {
			this.id = id;
			this.title = title;
			this.time = time;
			this.link = link;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> byId = new LinkedHashMap<String, User>();
	private final Map<String, User> byName = new LinkedHashMap<String, User>();
	/** Device key (mac|imei) -> the account auto-login gives that device. */
	private final Map<String, User> byDevice = new LinkedHashMap<String, User>();
	/** Book id -> comments, newest last. */
	private final Map<Integer, List<Json.Obj>> comments = new LinkedHashMap<Integer, List<Json.Obj>>();
	/** Likes as "what:id:user". */
	private final Set<String> likes = new LinkedHashSet<String>();
	private long nextUserId = 80000001L;
	private int nextMessageId = 1;
	private int nextRecordId = 1;

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public synchronized String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public synchronized int nextRecordId() {
		return nextRecordId++;
	}

	public synchronized User findById(String id) {
		return id == null ? null : byId.get(id.trim());
	}

	public synchronized User findByName(String name) {
		return name == null ? null : byName.get(name.trim().toLowerCase());
	}

	/** By number, login name or mobile. */
	public synchronized User find(String account) {
		if (account == null || account.trim().isEmpty()) {
			return null;
		}
		String a = account.trim();
		User u = byId.get(a);
		if (u == null) {
			u = byName.get(a.toLowerCase());
		}
		if (u == null) {
			for (User x : byId.values()) {
				if (!x.mobile.isEmpty() && x.mobile.equals(a)) {
					return x;
				}
			}
		}
		return u;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(byId.values());
	}

	private User newUser() {
		User u = new User(Long.toString(nextUserId++));
		byId.put(u.id, u);
		addMessage(u, "Welcome! Your account number is " + u.id + ".", "");
		// server addresses stay relative here; the notice list (4457) puts them under the server
		addMessage(u, "Our autumn reading poster is out", "local://auto?funid=-1190&outx="
				+ Catalogue.enc("/img/d35400-480x640.png") + "&alt=" + Catalogue.enc("Autumn reading"));
		addMessage(u, "Autumn picks: books for long evenings", "/book60/auto?funid=" + SettingsRequests.PAGE_FUNID + "&id=1");
		return u;
	}

	/** Registers a named account; null when the name is taken. */
	public synchronized User register(String name, String password, String mobile) {
		if (findByName(name) != null || byId.containsKey(name.trim())) {
			return null;
		}
		User u = newUser();
		u.name = name.trim();
		u.password = password;
		u.mobile = mobile == null ? "" : mobile.trim();
		u.nickname = u.name;
		byName.put(u.name.toLowerCase(), u);
		return u;
	}

	/**
	 * The account auto-login gives this device: the one last signed in on it, else a new guest
	 * with a random password.
	 */
	public synchronized User deviceUser(String deviceKey) {
		User u = byDevice.get(deviceKey);
		if (u == null) {
			u = newUser();
			u.guest = true;
			u.password = randomHex(4);
			byDevice.put(deviceKey, u);
		}
		return u;
	}

	/** The account this device was bound to, or null. */
	public synchronized User boundUser(String deviceKey) {
		return byDevice.get(deviceKey);
	}

	public synchronized void bindDevice(String deviceKey, User u) {
		if (deviceKey != null && !deviceKey.isEmpty()) {
			byDevice.put(deviceKey, u);
		}
	}

	/** Starts a new session for u and returns its id. */
	public synchronized String newSession(User u) {
		u.sid = randomHex(8);
		return u.sid;
	}

	public synchronized boolean checkSession(User u, String sid, String token) {
		return (sid != null && !sid.isEmpty() && sid.equals(u.sid))
				|| (token != null && !token.isEmpty() && token.equals(u.token));
	}

	public synchronized Message addMessage(User u, String title, String link) {
		Message m = new Message(nextMessageId++, title, now(), link == null ? "" : link);
		u.messages.add(m);
		return m;
	}

	/** Adds bought coins; the only way coins come in (pay sites answer unpaid). */
	public synchronized int addCoins(User u, int n) {
		u.coins += n;
		u.coinLog.add(Json.obj().with("kind", "in").with("amount", n).with("time", now()));
		return u.balance();
	}

	/** Takes n coins, gift coins first; false (and nothing taken) when the balance is short. */
	public synchronized boolean spend(User u, int n) {
		if (n < 0 || u.balance() < n) {
			return false;
		}
		int fromGift = Math.min(u.giftCoins, n);
		u.giftCoins -= fromGift;
		u.coins -= n - fromGift;
		u.coinLog.add(Json.obj().with("kind", "out").with("amount", n).with("time", now())
				.with("bought", u.bought.size()));
		return true;
	}

	public synchronized List<Json.Obj> comments(int bookId) {
		List<Json.Obj> l = comments.get(bookId);
		if (l == null) {
			l = new ArrayList<Json.Obj>();
			comments.put(bookId, l);
		}
		return l;
	}

	/** Records a like; false when this user already liked it. */
	public synchronized boolean like(String what, Object id, User u) {
		return likes.add(what + ":" + id + ":" + u.id);
	}

	public synchronized int likeCount(String what, Object id) {
		String prefix = what + ":" + id + ":";
		int n = 0;
		for (String s : likes) {
			if (s.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}
}
