/*
 * A local stand-in for the app's book server, passport server and pay site, which can't be had
 * here. It serves, on 127.0.0.1, the requests the app sends (see BaseRequest, ApiRequest,
 * ProtocolRequest) from its own catalogue (catalogue.json) and from state it keeps in memory while
 * it runs. The pay site and payment gateways answer unpaid; only a test's own call (addCoins)
 * puts coins on an account.
 *
 * Routes:
 *   .../book60/auto?funid=N   -> the handler registered with onFun(N, ..)
 *   any other path            -> the first handler registered with onPath(regex, ..) whose regex
 *                                matches the END of the path (so any server path prefix works);
 *                                regex groups are available as Req.capture(n)
 *   /covers/{bookid}.png, /img/{rrggbb}-{w}x{h}.png -> solid-colour PNG placeholders
 * Each area of the app adds its requests in its own class implementing Area, listed in AREAS.
 *
 * Start: new StubServer(0).start(); getBaseUrl() gives "http://127.0.0.1:PORT".
 * Command line: java -cp <classes> com.norrobex.stubserver.StubServer [port]   (default 8080)
 */
package com.norrobex.stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	/** Answers one request. */
	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	/** One area's requests; register() adds them with onFun/onPath. */
	public interface Area {
		void register(StubServer server);
	}

	/** The areas whose requests this server answers. Each later area adds its class here. */
	static Area[] areas() {
		// StoreRequests comes first: it answers the search index and free pages of the JSON store
		// path and hands the other store pages on to StartRequests.
		return new Area[] { new StoreRequests(), new StartRequests(), new PassportRequests(), new PaySiteRequests(), new DetailRequests(), new ShelfRequests(), new ReadingRequests(), new SettingsRequests(), new MoneyRequests(), new AccountRequests() };
	}

	private static final class PathRoute {
		final Pattern pattern;
		final Handler handler;

		PathRoute(Pattern pattern, Handler handler) {
			this.pattern = pattern;
			this.handler = handler;
		}
	}

	private final int requestedPort;
	private final Catalogue catalogue;
	private final Store store = new Store();
	private final Map<Integer, Handler> funs = new HashMap<Integer, Handler>();
	private final List<PathRoute> paths = new ArrayList<PathRoute>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer http;
	private ExecutorService pool;

	/** A server for the given port (0 = any free port) with the catalogue from catalogue.json. */
	public StubServer(int port) {
		this(port, Catalogue.load());
	}

	public StubServer(int port, Catalogue catalogue) {
		this.requestedPort = port;
		this.catalogue = catalogue;
		onPath("/covers/(\\d+)\\.png", new Handler() {
			public Reply handle(Req req) {
				Json.Obj b = StubServer.this.catalogue.book(Integer.parseInt(req.capture(1)));
				if (b == null) {
					return Reply.status(404, "no such cover");
				}
				return Reply.bytes("image/png", Png.solid(90, 120, Png.colour(b.str("cover"))));
			}
		});
		onPath("/img/([0-9a-fA-F]{6})-(\\d{1,4})x(\\d{1,4})\\.png", new Handler() {
			public Reply handle(Req req) {
				int w = Integer.parseInt(req.capture(2));
				int h = Integer.parseInt(req.capture(3));
				if (w < 1 || h < 1 || w > 2000 || h > 2000) {
					return Reply.status(400, "bad image size");
				}
				return Reply.bytes("image/png", Png.solid(w, h, Png.colour(req.capture(1))));
			}
		});
		for (Area a : areas()) {
			a.register(this);
		}
	}

	public synchronized void onFun(int funId, Handler handler) {
		funs.put(funId, handler);
	}

	/** regex must match the end of the request path, e.g. "/v1/topic/(\\d+)/comment". */
	public synchronized void onPath(String regex, Handler handler) {
		paths.add(new PathRoute(Pattern.compile("^.*?" + regex + "$"), handler));
	}

	public synchronized void start() {
		if (http != null) {
			return;
		}
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on port " + requestedPort, e);
		}
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
			pool = null;
		}
	}

	public synchronized int getPort() {
		if (http == null) {
			throw new IllegalStateException("stand-in server not started");
		}
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", the value for the app's server setting. */
	public String getBaseUrl() {
		return "http://" + getHost();
	}

	/** "127.0.0.1:PORT", the host the startup config (-1) names. */
	public String getHost() {
		return "127.0.0.1:" + getPort();
	}

	public Store store() {
		return store;
	}

	public Catalogue catalogue() {
		return catalogue;
	}

	/** The requests served so far, as "funid=N" or the path, oldest first. */
	public List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/**
	 * Puts n bought coins on an account (number, login name or mobile) and returns the new balance.
	 * This is the only way coins come in: the pay site stand-in answers unpaid.
	 */
	public int addCoins(String account, int n) {
		Store.User u = store.find(account);
		if (u == null) {
			throw new IllegalArgumentException("no such account: " + account);
		}
		return store.addCoins(u, n);
	}

	/**
	 * Registers an account (as the passport's Reg page does) and returns its number; for tests
	 * that need an account to sign in with.
	 */
	public String addUser(String name, String password) {
		Store.User u = store.register(name, password, "");
		if (u == null) {
			throw new IllegalArgumentException("name taken: " + name);
		}
		return u.id;
	}

	/** The balance (bought + given coins) of an account. */
	public int getCoins(String account) {
		Store.User u = store.find(account);
		if (u == null) {
			throw new IllegalArgumentException("no such account: " + account);
		}
		return u.balance();
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(this, ex);
			reply = route(req);
		} catch (Exception e) {
			System.err.println("stubserver: " + ex.getRequestURI() + ": " + e);
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
		if (!head && reply.body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(reply.body);
			out.close();
		}
		ex.close();
	}

	private Reply route(Req req) throws Exception {
		if (req.path.endsWith("/book60/auto")) {
			int funId = req.funId();
			log.add("funid=" + funId);
			Handler h;
			synchronized (this) {
				h = funs.get(funId);
			}
			if (h == null) {
				return Reply.status(404, "unknown funid " + req.str("funid"));
			}
			return h.handle(req);
		}
		log.add(req.path);
		List<PathRoute> routes;
		synchronized (this) {
			routes = new ArrayList<PathRoute>(paths);
		}
		for (PathRoute r : routes) {
			Matcher m = r.pattern.matcher(req.path);
			if (m.matches()) {
				String[] caps = new String[m.groupCount()];
				for (int i = 0; i < caps.length; i++) {
					caps[i] = m.group(i + 1);
				}
				req.captures = caps;
				return r.handler.handle(req);
			}
		}
		return Reply.status(404, "no route for " + req.path);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		final StubServer s = new StubServer(port);
		s.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				s.stop();
			}
		});
		System.out.println("stand-in server at " + s.getBaseUrl());
	}
}
