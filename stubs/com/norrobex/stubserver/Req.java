/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * One parsed request: query, form (or the JSON body of an ApiRequest), headers, and the path
 * captures of the route that matched.
 */
package com.norrobex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class Req {
	public final StubServer server;
	public final String method;
	/** The request path, without the query. */
	public final String path;
	public final Map<String, String> query;
	/** Form fields of a form POST (the common params of BaseRequest go here). */
	public final Map<String, String> form;
	/** The JSON body of an ApiRequest POST ({"head":{..},"data":{..},...}); null otherwise. */
	public final Json.Obj json;
	public final String body;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** Groups captured by the path route, e.g. the {id} of "/v1/topic/(\\d+)/comment". */
	String[] captures = new String[0];

	Req(StubServer server, HttpExchange ex) throws IOException {
		this.server = server;
		this.method = ex.getRequestMethod();
		this.path = ex.getRequestURI().getRawPath();
		this.query = parsePairs(ex.getRequestURI().getRawQuery());
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			if (!h.getValue().isEmpty()) {
				headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
		}
		this.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String trimmed = body.trim();
		// ApiRequest posts JSON although it names the form content type, so look at the body.
		if (trimmed.startsWith("{")) {
			this.json = Json.parseObj(trimmed);
			this.form = new LinkedHashMap<String, String>();
		} else {
			this.json = null;
			this.form = parsePairs(body);
		}
	}

	/**
	 * A named value from, in this order: the query, the form, the top level of a JSON body, its
	 * "data" and "head" objects, and the HTTP headers (a GET ApiRequest sends its head that way).
	 * Null when absent.
	 */
	public String param(String name) {
		String v = query.get(name);
		if (v == null) {
			v = form.get(name);
		}
		if (v == null && json != null) {
			v = jsonValue(json, name);
			if (v == null && json.obj("data") != null) {
				v = jsonValue(json.obj("data"), name);
			}
			if (v == null && json.obj("head") != null) {
				v = jsonValue(json.obj("head"), name);
			}
		}
		if (v == null) {
			v = headers.get(name.toLowerCase());
		}
		return v;
	}

	/** param(name), or "" when absent. */
	public String str(String name) {
		String v = param(name);
		return v == null ? "" : v.trim();
	}

	/** param(name) as an int; def when absent, and also when it is no number. */
	public int integer(String name, int def) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** True when the value is present and not a valid int (a malformed input). */
	public boolean badInt(String name) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			return false;
		}
		try {
			Integer.parseInt(v.trim());
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public boolean has(String name) {
		String v = param(name);
		return v != null && !v.trim().isEmpty();
	}

	public String header(String name) {
		return headers.get(name.toLowerCase());
	}

	/** Group n (1-based) of the path route's pattern. */
	public String capture(int n) {
		return n >= 1 && n <= captures.length ? captures[n - 1] : null;
	}

	/** The account named by the common param "gg" (null for guests and unknown numbers). */
	public Store.User user() {
		return server.store().findById(str("gg"));
	}

	/**
	 * The account named by "gg" when the request also carries its session id ("sid") or token, or
	 * comes from the device (mac, imei) that account is signed in on; null otherwise. Use this
	 * where a request changes an account.
	 */
	public Store.User signedInUser() {
		Store.User u = user();
		if (u == null) {
			return null;
		}
		if (server.store().checkSession(u, str("sid"), str("token"))) {
			return u;
		}
		String key = StartRequests.deviceKey(this);
		return key != null && server.store().boundUser(key) == u ? u : null;
	}

	/** The funid of a /book60/auto request, or Integer.MIN_VALUE. */
	public int funId() {
		return integer("funid", Integer.MIN_VALUE);
	}

	private static String jsonValue(Json.Obj o, String name) {
		Object v = o.get(name);
		if (v == null) {
			return null;
		}
		return v instanceof Map || v instanceof List ? Json.write(v) : String.valueOf(v);
	}

	static Map<String, String> parsePairs(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	/** URL-decodes; the app leaves most query values unencoded, so a stray '%' is kept as is. */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
