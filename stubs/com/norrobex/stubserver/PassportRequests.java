/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The passport pages: Login, Reg and UserExists under /JsonApi/. Each answers JSON text
 * {msg, pass, account, actionType, userInfo:{ID, Mobile, Name, Sid}}; msg is a 3-digit code, one
 * separator character and the text the app shows (msg.substring(4)).
 *   Login: 100 signed in (with FT_USER_REG=1: 100 new account, 101 existing), 401 input missing,
 *          403 wrong account or password, 404 no such account.
 *   Reg:   100 registered, 401 input missing, 402 invalid name or password, 409 name taken.
 *   UserExists: 100 the name is taken, 101 the name is free, 401 input missing.
 * Error texts never contain "10", "100" or "200", which the app looks for as success.
 */
package com.norrobex.stubserver;

public class PassportRequests implements StubServer.Area {
	public void register(StubServer s) {
		s.onPath("/JsonApi/Login\\.aspx", new StubServer.Handler() {
			public Reply handle(Req req) {
				return login(req);
			}
		});
		s.onPath("/JsonApi/Reg\\.aspx", new StubServer.Handler() {
			public Reply handle(Req req) {
				return reg(req);
			}
		});
		s.onPath("/JsonApi/UserExists\\.aspx", new StubServer.Handler() {
			public Reply handle(Req req) {
				return userExists(req);
			}
		});
	}

	static Reply fail(String msg) {
		return Reply.json(Json.obj().with("msg", msg).with("pass", "").with("account", "").with("actionType", 0));
	}

	/** The success reply: msg, the password and account as given, and the account's info. */
	static Reply ok(String msg, Store.User u, String account, String pass, int actionType) {
		Json.Obj info = Json.obj().with("ID", u.id).with("Mobile", u.mobile)
				.with("Name", u.name.isEmpty() ? u.id : u.name).with("Sid", u.sid);
		return Reply.json(Json.obj().with("msg", msg).with("pass", pass).with("account", account)
				.with("actionType", actionType).with("userInfo", info));
	}

	/**
	 * FT_USER_NUM (number, name or mobile), FT_USER_PASS, FT_USER_SID. With FT_USER_REG=1 (sign-in
	 * by a third-party number) an unknown number is registered first. actionType: 0 signed in by
	 * number, 1 by mobile, 2 by name.
	 */
	static Reply login(Req req) {
		Store store = req.server.store();
		String num = req.str("FT_USER_NUM");
		String pass = req.param("FT_USER_PASS") == null ? "" : req.param("FT_USER_PASS");
		if (num.isEmpty() || pass.isEmpty()) {
			return fail("401:Please enter the account and password");
		}
		boolean reg = "1".equals(req.str("FT_USER_REG"));
		Store.User u = store.find(num);
		String code = "100";
		String text = "Signed in";
		if (u == null && reg) {
			text = "Account created and signed in";
			u = store.register(num, pass, "");
			if (u == null) {
				return fail("403:Wrong account or password");
			}
		} else if (u == null) {
			return fail("404:No such account");
		} else {
			if (!pass.equals(u.password)) {
				return fail("403:Wrong account or password");
			}
			if (reg) {
				code = "101";
			}
		}
		store.newSession(u);
		String key = StartRequests.deviceKey(req);
		if (key != null) {
			store.bindDevice(key, u);
		}
		int actionType = num.equals(u.id) ? 0 : num.equals(u.mobile) ? 1 : 2;
		return ok(code + ":" + text, u, num, pass, actionType);
	}

	/** FT_USER_NAME (or FT_USER_NUM), FT_USER_PASS, optional FT_USER_MOBILE. */
	static Reply reg(Req req) {
		Store store = req.server.store();
		String name = req.str("FT_USER_NAME");
		if (name.isEmpty()) {
			name = req.str("FT_USER_NUM");
		}
		String pass = req.param("FT_USER_PASS") == null ? "" : req.param("FT_USER_PASS");
		if (name.isEmpty() || pass.isEmpty()) {
			return fail("401:Please enter a name and password");
		}
		if (name.length() < 5 || name.length() > 16 || name.matches("\\d+") || !name.matches("[\\p{L}\\p{N}_]+")) {
			return fail("402:The name needs 5 to 16 letters, digits or '_', not only digits");
		}
		if (pass.length() < 6 || pass.length() > 30 || !pass.matches("[A-Za-z0-9]+")) {
			return fail("402:The password needs 6 to 30 letters or digits");
		}
		Store.User u = store.register(name, pass, req.str("FT_USER_MOBILE"));
		if (u == null) {
			return fail("409:This name is already taken");
		}
		store.newSession(u);
		String key = StartRequests.deviceKey(req);
		if (key != null) {
			store.bindDevice(key, u);
		}
		return ok("100:Registered", u, name, pass, 2);
	}

	/** FT_USER_NAME (or FT_USER_NUM): 100 when an account has that name, else 101. */
	static Reply userExists(Req req) {
		String name = req.str("FT_USER_NAME");
		if (name.isEmpty()) {
			name = req.str("FT_USER_NUM");
		}
		if (name.isEmpty()) {
			return fail("401:Please enter a name");
		}
		if (req.server.store().find(name) != null) {
			return fail("100:This name is already taken");
		}
		return fail("101:This name is available");
	}
}
