/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The account area: phone registration and sign-in by SMS code on the passport (SMS_Down,
 * SMS_Check), the login report (/book60/total/userlogin.jsp), and on the book server the device's
 * accounts (4477), the token (4479, 4563), the user's info (4012), monthly ids (4486), avatars
 * (4487, 4488), grade and points (4496, 4493) and the daily sign-in with its history (4565, 4567).
 * (Nickname 4489, PassChange and smsApi/sms_send, sms_bind are SettingsRequests'; 4023 is
 * ReadingRequests'.) The usage reports /book60/total/useractive.jsp, userdeep.jsp and
 * userbehavior.jsp are answered here too.
 *
 * SMS codes: SMS_Down makes a 6-digit code for the mobile; no SMS can be sent from here, so a test
 * reads it with smsCode(server, mobile). SMS_Check takes it once; it also takes the code that
 * smsApi/sms_send (SettingsRequests) sent, which the find-password screen asks for. Raw SMS replies
 * are {"code","msg"} with "200" only on success; SMS_Check answers like Login with msg "200:..." on
 * success. No error text contains "10", "100" or "200".
 *
 * Points and level: each sign-in gives 5 points (score, exchangeable for gift coins 1:1 with 4493)
 * and 10 experience; the level follows the experience, and reaching a level gives gift coins.
 */
package com.norrobex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public class AccountRequests implements StubServer.Area {

	/** Account state this area keeps beside the Store's. */
	static final class Extra {
		int faceId = 1;
		final Set<Integer> boughtFaces = new LinkedHashSet<Integer>();
		int experience;
		/** Level whose rewards the user has not seen on the grade page yet; 0 when none. */
		int newLevel;
		/** Re-signs left this month, and the month they count for ("yyyy-MM"). */
		int resignsLeft = 3;
		String resignMonth = "";
	}

	/** State per server: SMS codes by mobile, accounts seen per device, extras per account. */
	static final class State {
		final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
		final Map<String, Set<String>> deviceAccounts = new LinkedHashMap<String, Set<String>>();
		final Map<String, Extra> extras = new LinkedHashMap<String, Extra>();
		final Random random = new Random();
	}

	private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<Store, State>());

	/** Avatars: id, name, colour, price in coins (0 = free system avatar). */
	static final Object[][] FACES = { { 1, "Reader", "4a90d9", 0 }, { 2, "Owl", "8b5a2b", 0 },
			{ 3, "Cat", "f5a623", 0 }, { 4, "Fox", "d0021b", 0 }, { 11, "Knight", "7ed321", 30 },
			{ 12, "Wizard", "9013fe", 60 }, { 13, "Dragon", "417505", 120 } };

	/** Levels: name, experience needed, gift coins on reaching it. */
	static final Object[][] LEVELS = { { "Lv1", 0, 0 }, { "Lv2", 50, 5 }, { "Lv3", 150, 10 },
			{ "Lv4", 400, 20 }, { "Lv5", 1000, 50 }, { "Lv6", 3000, 100 } };

	static final int SIGN_POINTS = 5;
	static final int SIGN_EXPERIENCE = 10;
	static final int HISTORY_PAGE = 10;

	public void register(StubServer s) {
		s.onPath("/JsonApi/SMS_Down\\.aspx", new StubServer.Handler() {
			public Reply handle(Req req) {
				return smsDown(req);
			}
		});
		s.onPath("/JsonApi/SMS_Check\\.aspx", new StubServer.Handler() {
			public Reply handle(Req req) {
				return smsCheck(req);
			}
		});
		s.onPath("/book60/total/userlogin\\.jsp", new StubServer.Handler() {
			public Reply handle(Req req) {
				return Reply.text("ok");
			}
		});
		s.onPath("/book60/total/useractive\\.jsp", new StubServer.Handler() {
			public Reply handle(Req req) {
				return userActive(req);
			}
		});
		s.onPath("/book60/total/(userdeep|userbehavior)\\.jsp", new StubServer.Handler() {
			public Reply handle(Req req) {
				return usageReport(req);
			}
		});
		s.onFun(4477, new StubServer.Handler() {
			public Reply handle(Req req) {
				return deviceAccounts(req);
			}
		});
		s.onFun(4479, new StubServer.Handler() {
			public Reply handle(Req req) {
				return token(req);
			}
		});
		s.onFun(4563, new StubServer.Handler() {
			public Reply handle(Req req) {
				return refreshToken(req);
			}
		});
		s.onFun(4012, new StubServer.Handler() {
			public Reply handle(Req req) {
				return userInfo(req);
			}
		});
		s.onFun(4486, new StubServer.Handler() {
			public Reply handle(Req req) {
				return Reply.data().i(4486).i(0).utf("").reply();
			}
		});
		s.onFun(4487, new StubServer.Handler() {
			public Reply handle(Req req) {
				return faces(req);
			}
		});
		s.onFun(4488, new StubServer.Handler() {
			public Reply handle(Req req) {
				return chooseFace(req);
			}
		});
		s.onFun(4493, new StubServer.Handler() {
			public Reply handle(Req req) {
				return exchange(req);
			}
		});
		s.onFun(4496, new StubServer.Handler() {
			public Reply handle(Req req) {
				return grade(req);
			}
		});
		s.onFun(4565, new StubServer.Handler() {
			public Reply handle(Req req) {
				return signIn(req);
			}
		});
		s.onFun(4567, new StubServer.Handler() {
			public Reply handle(Req req) {
				return signHistory(req);
			}
		});
	}

	// ---- usage reports ---------------------------------------------------------------------------

	/**
	 * useractive.jsp: ver, vps and isread, each ending in ';'. Answers the isread value taken,
	 * "true" or "false", which StatCallback reads as the report for that value accepted.
	 */
	static Reply userActive(Req req) {
		String isread = req.str("isread").replace(";", "");
		if (!isread.equals("true") && !isread.equals("false")) {
			return Reply.status(400, "isread must be true or false");
		}
		return Reply.text(isread);
	}

	/** userdeep.jsp (deep) and userbehavior.jsp (behavior): the number of fields the report holds. */
	static Reply usageReport(Req req) {
		String field = "userdeep".equals(req.capture(1)) ? "deep" : "behavior";
		if (!req.has(field)) {
			return Reply.status(400, "no " + field + " report");
		}
		return Reply.text(String.valueOf(req.str(field).split("[;$]", -1).length));
	}

	// ---- state -----------------------------------------------------------------------------------

	static State state(StubServer s) {
		synchronized (STATES) {
			State st = STATES.get(s.store());
			if (st == null) {
				st = new State();
				STATES.put(s.store(), st);
			}
			return st;
		}
	}

	static Extra extra(StubServer s, Store.User u) {
		State st = state(s);
		synchronized (st) {
			Extra e = st.extras.get(u.id);
			if (e == null) {
				e = new Extra();
				st.extras.put(u.id, e);
			}
			return e;
		}
	}

	/** The SMS code last sent to mobile and not yet used, or null; for tests. */
	public static String smsCode(StubServer s, String mobile) {
		State st = state(s);
		synchronized (st) {
			return st.smsCodes.get(mobile);
		}
	}

	/**
	 * Takes the code for mobile when it matches the one SMS_Down sent (used up) or the one
	 * smsApi/sms_send sent; false otherwise.
	 */
	static boolean takeCode(StubServer s, String mobile, String code) {
		State st = state(s);
		synchronized (st) {
			String sent = st.smsCodes.get(mobile);
			if (sent != null && sent.equals(code)) {
				st.smsCodes.remove(mobile);
				return true;
			}
		}
		SettingsRequests settings = SettingsRequests.of(s);
		String sentBySettings = settings == null ? null : settings.smsCode(mobile);
		return sentBySettings != null && sentBySettings.equals(code);
	}

	static void noteDevice(Req req, Store.User u) {
		String key = StartRequests.deviceKey(req);
		if (key == null) {
			return;
		}
		State st = state(req.server);
		synchronized (st) {
			Set<String> ids = st.deviceAccounts.get(key);
			if (ids == null) {
				ids = new LinkedHashSet<String>();
				st.deviceAccounts.put(key, ids);
			}
			ids.add(u.id);
		}
	}

	static Store.User byMobile(Store store, String mobile) {
		for (Store.User u : store.users()) {
			if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	static String faceUrl(Req req, int faceId) {
		for (Object[] f : FACES) {
			if ((Integer) f[0] == faceId) {
				return req.server.getBaseUrl() + "/img/" + f[2] + "-90x90.png";
			}
		}
		return "";
	}

	static int levelIndex(int experience) {
		int idx = 0;
		for (int i = 0; i < LEVELS.length; i++) {
			if (experience >= (Integer) LEVELS[i][1]) {
				idx = i;
			}
		}
		return idx;
	}

	/** The action reply (entry 20025) of the app's fun requests. */
	static Reply action(int funId, int flag, String msg, String id, String token) {
		return Reply.container().json(20025, Json.obj().with("funid", funId).with("flag", flag).with("msg", msg)
				.with("id", id).with("token", token).with("type", 0)).reply();
	}

	static Reply smsReply(String code, String msg) {
		return Reply.text(Json.write(Json.obj().with("code", code).with("msg", msg)));
	}

	// ---- passport: SMS ----------------------------------------------------------------------------

	/**
	 * FT_USER_MOBILE (11 digits), FT_USER_SMSFID 3 (register or bind: the number must be free) or
	 * 5 (find password / sign in: the number must belong to an account).
	 */
	static Reply smsDown(Req req) {
		String mobile = req.str("FT_USER_MOBILE");
		if (!mobile.matches("\\d{11}")) {
			return smsReply("401", "Please enter an 11-digit mobile number");
		}
		int fid = req.integer("FT_USER_SMSFID", 0);
		Store.User owner = byMobile(req.server.store(), mobile);
		if (fid == 5 && owner == null) {
			return smsReply("404", "No account uses this number");
		}
		if (fid != 5 && owner != null) {
			return smsReply("409", "This number is already in use");
		}
		State st = state(req.server);
		String code;
		synchronized (st) {
			code = String.format("%06d", st.random.nextInt(1000000));
			st.smsCodes.put(mobile, code);
		}
		return smsReply("200", "The code was sent to " + mobile);
	}

	/**
	 * FT_USER_MOBILE, FT_USER_SMSFID, FT_USER_PASS, FT_USER_CHECKCODE. SMSFID 3 registers the
	 * number (the password is needed); 5 signs in the account of the number, setting the password
	 * when one is given. Login-style JSON, msg "200:..." on success.
	 */
	static Reply smsCheck(Req req) {
		Store store = req.server.store();
		String mobile = req.str("FT_USER_MOBILE");
		String pass = req.param("FT_USER_PASS") == null ? "" : req.param("FT_USER_PASS");
		int fid = req.integer("FT_USER_SMSFID", 0);
		if (mobile.isEmpty() || req.str("FT_USER_CHECKCODE").isEmpty()) {
			return PassportRequests.fail("401:Please enter the number and the code");
		}
		if (!pass.isEmpty() && !pass.matches("[A-Za-z0-9]{6,30}")) {
			return PassportRequests.fail("402:The password needs 6 to 30 letters or digits");
		}
		Store.User u = byMobile(store, mobile);
		if (fid == 5) {
			if (u == null) {
				return PassportRequests.fail("404:No account uses this number");
			}
		} else {
			if (u != null) {
				return PassportRequests.fail("409:This number is already in use");
			}
			if (pass.isEmpty()) {
				return PassportRequests.fail("401:Please enter a password");
			}
		}
		if (!takeCode(req.server, mobile, req.str("FT_USER_CHECKCODE"))) {
			return PassportRequests.fail("403:Wrong SMS code");
		}
		String text;
		if (u == null) {
			u = store.register(mobile, pass, mobile);
			if (u == null) {
				return PassportRequests.fail("409:This number is already in use");
			}
			text = "Registered";
		} else {
			if (!pass.isEmpty()) {
				synchronized (store) {
					u.password = pass;
				}
			}
			text = "Signed in";
		}
		store.newSession(u);
		String key = StartRequests.deviceKey(req);
		if (key != null) {
			store.bindDevice(key, u);
		}
		return PassportRequests.ok("200:" + text, u, mobile, u.password, 1);
	}

	// ---- book server: accounts and token ---------------------------------------------------------

	/** 4477 (mac, imei): entry 20020 with the accounts signed in on this device. */
	static Reply deviceAccounts(Req req) {
		Store store = req.server.store();
		String key = StartRequests.deviceKey(req);
		List<Object> list = new ArrayList<Object>();
		if (key != null) {
			Store.User bound = store.boundUser(key);
			Set<String> ids = new LinkedHashSet<String>();
			State st = state(req.server);
			synchronized (st) {
				Set<String> seen = st.deviceAccounts.get(key);
				if (seen != null) {
					ids.addAll(seen);
				}
			}
			if (bound != null && !bound.guest) {
				ids.add(bound.id);
			}
			for (String id : ids) {
				Store.User u = store.findById(id);
				if (u == null) {
					continue;
				}
				list.add(Json.obj().with("ggnum", u.id).with("nickname", u.nickname).with("mobile", u.mobile)
						.with("loginclass", u.mobile.isEmpty() ? 1 : 2).with("iflogin", u == bound ? 1 : 0));
			}
		}
		return Reply.container().json(20020, Json.obj().with("funid", 4477).with("accountlist", list)).reply();
	}

	/** 4479 (gg, loginclass...): a new token for an account signed in from this device or session. */
	static Reply token(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return action(4479, 0, "Please sign in again", "", "");
		}
		String token = req.server.store().randomHex(16);
		synchronized (req.server.store()) {
			u.token = token;
		}
		noteDevice(req, u);
		return action(4479, 1, "", u.id, token);
	}

	/** 4563: {"token"} renewed for the signed-in account; {} otherwise. */
	static Reply refreshToken(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.text("{}");
		}
		String token = req.server.store().randomHex(16);
		synchronized (req.server.store()) {
			u.token = token;
		}
		return Reply.text(Json.write(Json.obj().with("token", token)));
	}

	/** 4012: entry 20010 with the signed-in user's info; no entries when nobody is signed in. */
	static Reply userInfo(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.container().reply();
		}
		noteDevice(req, u);
		Extra e = extra(req.server, u);
		int unusedCoupons = 0;
		boolean autoBuy;
		String today = Store.today();
		synchronized (req.server.store()) {
			for (Json.Obj c : u.coupons) {
				if (c.str("expireTime").compareTo(today) >= 0 && c.integer("used", 0) != 1) {
					unusedCoupons++;
				}
			}
		}
		synchronized (u) {
			autoBuy = !u.autoBuy.isEmpty();
		}
		int lv = levelIndex(e.experience);
		Json.Obj info = Json.obj().with("href", "").with("gg", u.id).with("nickname", u.nickname)
				.with("phone", u.mobile).with("balance", u.balance()).with("chargebalance", u.coins)
				.with("giftbalance", u.giftCoins).with("isauto", autoBuy ? 1 : 0).with("qqbind", false)
				.with("score", u.score).with("imgsrc", faceUrl(req, e.faceId)).with("faceid", e.faceId)
				.with("sex", u.sex).with("loginclass", u.mobile.isEmpty() ? 1 : 2)
				.with("level", (String) LEVELS[lv][0]).with("leveltip", e.newLevel > 0 ? 1 : 0)
				.with("rechargetip", 0).with("experience", String.valueOf(e.experience))
				.with("unusedCouponsNum", unusedCoupons).with("hasNewMsgNotify", u.unreadMessages() > 0)
				.with("links", new ArrayList<Object>());
		return Reply.container().json(20010, info).reply();
	}

	// ---- avatars ---------------------------------------------------------------------------------

	/** 4487: entry 20024 with the avatars, which ones the user bought and the one in use. */
	static Reply faces(Req req) {
		Store.User u = req.signedInUser();
		Extra e = u == null ? new Extra() : extra(req.server, u);
		List<Object> list = new ArrayList<Object>();
		for (Object[] f : FACES) {
			int id = (Integer) f[0];
			int price = (Integer) f[3];
			list.add(Json.obj().with("faceid", id).with("facename", f[1]).with("ifrec", price == 0 ? 0 : 1)
					.with("ifbuy", price == 0 || e.boughtFaces.contains(id) ? 1 : 0)
					.with("ifuse", id == e.faceId ? 1 : 0).with("imgsrc", faceUrl(req, id)).with("score", price));
		}
		return Reply.container().json(20024, Json.obj().with("funid", 4487).with("datalist", list)).reply();
	}

	/**
	 * 4488 (faceid, operatype 1 use / 2 buy): flag 1 (id = faceid), -1 not enough coins, -2 refused
	 * (unknown, not bought, not signed in).
	 */
	static Reply chooseFace(Req req) {
		Store.User u = req.signedInUser();
		int faceId = req.integer("faceid", 0);
		String id = String.valueOf(faceId);
		if (u == null) {
			return action(4488, -2, "Please sign in first", id, "");
		}
		Object[] face = null;
		for (Object[] f : FACES) {
			if ((Integer) f[0] == faceId) {
				face = f;
			}
		}
		if (face == null) {
			return action(4488, -2, "No such avatar", id, "");
		}
		Extra e = extra(req.server, u);
		int price = (Integer) face[3];
		boolean owned = price == 0 || e.boughtFaces.contains(faceId);
		if (req.integer("operatype", 1) == 2 && !owned) {
			if (!req.server.store().spend(u, price)) {
				return action(4488, -1, "Not enough coins", id, "");
			}
			synchronized (e) {
				e.boughtFaces.add(faceId);
				e.faceId = faceId;
			}
			return action(4488, 1, "Bought and in use", id, "");
		}
		if (!owned) {
			return action(4488, -2, "Buy this avatar first", id, "");
		}
		synchronized (e) {
			e.faceId = faceId;
		}
		return action(4488, 1, "Avatar changed", id, "");
	}

	// ---- grade and points ------------------------------------------------------------------------

	/** 4493: the user's points become gift coins (1:1). */
	static Reply exchange(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return action(4493, 0, "Please sign in first", "", "");
		}
		int points;
		synchronized (req.server.store()) {
			points = u.score;
			u.giftCoins += points;
			u.score = 0;
		}
		if (points <= 0) {
			return action(4493, 0, "No points to exchange", u.id, "");
		}
		return action(4493, 1, points + " points exchanged for " + points + " coins", u.id, "");
	}

	/** 4496: entries 20034 (the user's level) and 20035 (the level table). */
	static Reply grade(Req req) {
		Store.User u = req.signedInUser();
		if (u == null) {
			return Reply.container().reply();
		}
		Extra e = extra(req.server, u);
		int lv = levelIndex(e.experience);
		int from = (Integer) LEVELS[lv][1];
		int to = lv + 1 < LEVELS.length ? (Integer) LEVELS[lv + 1][1] : from;
		String rewards = "";
		synchronized (e) {
			if (e.newLevel > 0) {
				rewards = LEVELS[e.newLevel][2] + " coins";
				e.newLevel = 0;
			}
		}
		Json.Obj level = Json.obj().with("href", "").with("gg", u.id).with("levelid", lv + 1)
				.with("score", e.experience).with("oldscore", u.score).with("upscore", Math.max(0, to - e.experience))
				.with("maxscore", Math.max(1, to - from)).with("levelname", (String) LEVELS[lv][0])
				.with("rewardsdetail", rewards);
		List<Object> uli = new ArrayList<Object>();
		for (Object[] l : LEVELS) {
			uli.add(Json.obj().with("level", l[0]).with("r1", l[1] + " exp").with("r2", l[2] + " coins")
					.with("r3", "").with("r4", ""));
		}
		Json.Obj guide = Json.obj().with("href", "").with("guide",
				"Sign in every day: " + SIGN_EXPERIENCE + " experience and " + SIGN_POINTS + " points a day.")
				.with("uli", uli);
		return Reply.container().json(20034, level).json(20035, guide).reply();
	}

	// ---- daily sign-in ---------------------------------------------------------------------------

	/**
	 * 4565 (POST signinday "yyyy-MM-dd", none to only look): the month's sign-in calendar as JSON
	 * text. state 1 = signed now (reward set), 0 = nothing new, 2 = not signed in (expired). Today
	 * can be signed; an earlier missed day of this month can be re-signed while re-signs are left.
	 */
	static Reply signIn(Req req) {
		Calendar cal = Calendar.getInstance();
		String today = Store.today();
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		String month = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
		Store.User u = req.signedInUser();
		Json.Obj o = Json.obj().with("show", 1).with("datestr", today).with("currentday", currentDay)
				.with("backday", 0).with("bannerurl", "").with("bannerlocal", "").with("torecharge", 0)
				.with("recBook", "");
		if (u == null) {
			return Reply.text(Json.write(o.with("state", 2).with("reward", "").with("times", 0)
					.with("continueday", 0).with("total", 0).with("tips", "Please sign in to your account first")
					.with("resigntip", "").with("bindphone", 0).with("signed", new ArrayList<Object>())
					.with("resignable", new ArrayList<Object>())));
		}
		Extra e = extra(req.server, u);
		String day = req.str("signinday");
		int state = 0;
		String reward = "";
		String tips = "";
		synchronized (req.server.store()) {
			if (!month.equals(e.resignMonth)) {
				e.resignMonth = month;
				e.resignsLeft = 3;
			}
			if (!day.isEmpty()) {
				boolean isToday = day.equals(today);
				boolean inMonth = day.startsWith(month + "-") && day.compareTo(today) < 0;
				if (u.signIns.contains(day)) {
					tips = "Already signed in on " + day;
				} else if (!isToday && !inMonth) {
					tips = "Only today and missed days of this month can be signed";
				} else if (!isToday && e.resignsLeft <= 0) {
					tips = "No re-signs left this month";
				} else {
					if (!isToday) {
						e.resignsLeft--;
					}
					u.signIns.add(day);
					u.score += SIGN_POINTS;
					int before = levelIndex(e.experience);
					e.experience += SIGN_EXPERIENCE;
					int after = levelIndex(e.experience);
					reward = "+" + SIGN_POINTS + " points, +" + SIGN_EXPERIENCE + " experience";
					if (after > before) {
						int coins = (Integer) LEVELS[after][2];
						u.giftCoins += coins;
						e.newLevel = after;
						reward += ". New level " + LEVELS[after][0] + ": +" + coins + " coins";
					}
					state = 1;
				}
			}
			List<Object> signed = new ArrayList<Object>();
			List<Object> resignable = new ArrayList<Object>();
			for (int d = 1; d <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
				String ds = month + "-" + (d < 10 ? "0" + d : String.valueOf(d));
				if (u.signIns.contains(ds)) {
					signed.add(d);
				} else if (d < currentDay && e.resignsLeft > 0) {
					resignable.add(d);
				}
			}
			int streak = 0;
			Calendar c = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			if (!u.signIns.contains(today)) {
				c.add(Calendar.DATE, -1);
			}
			while (u.signIns.contains(f.format(c.getTime()))) {
				streak++;
				c.add(Calendar.DATE, -1);
			}
			o.with("state", state).with("reward", reward).with("times", e.resignsLeft).with("continueday", streak)
					.with("total", u.signIns.size()).with("tips", tips)
					.with("resigntip", e.resignsLeft > 0 ? "Tap a missed day to re-sign it (" + e.resignsLeft + " left)" : "")
					.with("bindphone", u.mobile.isEmpty() ? 1 : 0).with("signed", signed).with("resignable", resignable);
		}
		return Reply.text(Json.write(o));
	}

	/** 4567 (pn, from 1): entry 20036 with the sign-in days, newest first, 10 a page. */
	static Reply signHistory(Req req) {
		Store.User u = req.signedInUser();
		List<String> days = new ArrayList<String>();
		if (u != null) {
			synchronized (req.server.store()) {
				days.addAll(u.signIns);
			}
		}
		Collections.sort(days, Collections.reverseOrder());
		int pages = Math.max(1, (days.size() + HISTORY_PAGE - 1) / HISTORY_PAGE);
		int pn = Math.min(Math.max(1, req.integer("pn", 1)), pages);
		List<Object> records = new ArrayList<Object>();
		for (int i = (pn - 1) * HISTORY_PAGE; i < Math.min(days.size(), pn * HISTORY_PAGE); i++) {
			records.add(Json.obj().with("signtime", days.get(i)).with("signtitle", "Daily sign-in")
					.with("signcontent", "+" + SIGN_POINTS + " points, +" + SIGN_EXPERIENCE + " experience"));
		}
		return Reply.container().json(20036, Json.obj().with("title", "Sign-in history").with("totalpage", pages)
				.with("currentpage", pn).with("signrecord", records)).reply();
	}
}
