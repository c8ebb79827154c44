package com.norrobex.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's detail-page requests: book info, comments and their paging, rewards, ads. */
public class DetailRequestsTest {
	private StubServer server;
	private String auth;
	private String userId;

	@Before
	public void start() {
		server = new StubServer(0);
		server.start();
		userId = server.addUser("reader1", "secret1");
		String sid = server.store().newSession(server.store().find(userId));
		auth = "gg=" + userId + "&sid=" + sid;
	}

	@After
	public void stop() {
		server.stop();
	}

	private byte[] call(String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private Json.Obj json(String path, String body) throws IOException {
		return Json.parseObj(new String(call(path, body), "UTF-8"));
	}

	/** The JSON entries of a binary container reply, in order, as [id, object]. */
	private List<Object[]> entries(String path, String body) throws IOException {
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(call(path, body)));
		d.readUTF();
		d.readUTF();
		int headers = d.readInt();
		for (int i = 0; i < headers; i++) {
			d.readUTF();
			d.readUTF();
		}
		List<Object[]> l = new ArrayList<Object[]>();
		int count = d.readInt();
		for (int i = 0; i < count; i++) {
			int id = d.readInt();
			byte[] data = new byte[d.readInt()];
			d.readFully(data);
			if (id < 30000) {
				GZIPInputStream g = new GZIPInputStream(new ByteArrayInputStream(data));
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = g.read(buf)) > 0) {
					b.write(buf, 0, n);
				}
				l.add(new Object[] { id, Json.parseObj(new String(b.toByteArray(), "UTF-8")) });
			}
		}
		return l;
	}

	private Json.Obj entry(String path, String body, int id) throws IOException {
		for (Object[] e : entries(path, body)) {
			if ((Integer) e[0] == id) {
				return (Json.Obj) e[1];
			}
		}
		return null;
	}

	private static String fun(int funId) {
		return "/book60/auto?funid=" + funId;
	}

	@Test
	public void infoAndRecommendationsNameTheirFunidInTheHref() throws IOException {
		Json.Obj info = entry(fun(4031) + "&bookid=1001", auth, 20002);
		assertTrue(info.str("href").contains("funid=4031"));
		Json.Obj book = (Json.Obj) info.list("blist").get(0);
		assertEquals(1001, book.integer("bookid", 0));
		// finished paid book: the whole-book price (2 paid chapters of 5 coins), chapter price 5
		assertEquals(10, book.integer("price", 0));
		assertEquals(5, book.integer("unitprice", 0));

		Json.Obj rec = entry(fun(4015) + "&bookid=1001", auth, 20002);
		assertTrue(rec.str("href").contains("funid=4015"));
		assertFalse(rec.list("blist").isEmpty());
		for (Object o : rec.list("blist")) {
			assertTrue(((Json.Obj) o).integer("bookid", 0) != 1001);
		}

		Json.Obj free = (Json.Obj) entry(fun(4031) + "&bookid=1004", auth, 20002).list("blist").get(0);
		assertEquals(0, free.integer("price", -1));
		assertEquals(1, free.integer("isfree", 0));
	}

	@Test
	public void postingAndLikingNeedASignedInAccount() throws IOException {
		assertEquals(0, json(fun(4572) + "&bookid=1002&cont=Hello", "gg=&sid=").integer("code", -1));
		assertEquals(0, json(fun(4572) + "&bookid=1002&cont=Hello", "gg=" + userId + "&sid=wrong").integer("code", -1));
		assertEquals(1, json(fun(4572) + "&bookid=1002&cont=Hello", auth).integer("code", -1));

		Json.Obj page = entry(fun(4573) + "&bookid=1002&commentlisttype=1&pn=1", auth, 20038);
		Json.Obj c = (Json.Obj) page.list("commentlist").get(0);
		assertEquals("Hello", c.str("commentContent"));
		assertEquals(1, c.integer("isGood", 0));
		String key = c.str("key");

		assertEquals(0, json(fun(4574) + "&bookid=1002&goodorbad=1&commendkey=" + key, "gg=&sid=").integer("code", -1));
		Json.Obj liked = json(fun(4574) + "&bookid=1002&goodorbad=1&commendkey=" + key, auth);
		assertEquals(1, liked.integer("code", -1));
		assertEquals(key, liked.str("commendkey"));
		assertEquals(0, json(fun(4574) + "&bookid=1002&goodorbad=1&commendkey=" + key, auth).integer("code", -1));

		assertEquals(1, json(fun(4572) + "&bookid=1002&cont=Agreed&commendkey=" + key, auth).integer("code", -1));
		c = (Json.Obj) entry(fun(4573) + "&bookid=1002&commentlisttype=1&pn=1", auth, 20038).list("commentlist").get(0);
		assertEquals(1, c.integer("upCount", 0));
		assertEquals(0, c.integer("isGood", 1));
		assertEquals(1, c.integer("commentCount", 0));
		Json.Obj replies = entry(fun(4573) + "&bookid=1002&commentlisttype=2&pn=1&commendkey=" + key, auth, 20038);
		assertEquals("Agreed", ((Json.Obj) replies.list("commentlist").get(0)).str("commentContent"));
	}

	@Test
	public void commentPagesFollowTheLastKeyAndEndShort() throws IOException {
		for (int i = 1; i <= 25; i++) {
			assertEquals(1, json(fun(4572) + "&bookid=1003&cont=c" + i, auth).integer("code", -1));
		}
		Json.Obj p1 = entry(fun(4573) + "&bookid=1003&commentlisttype=1&pn=1", auth, 20038);
		assertEquals(25, p1.integer("total", 0));
		assertEquals(10, p1.list("commentlist").size());
		assertEquals("c25", ((Json.Obj) p1.list("commentlist").get(0)).str("commentContent"));
		Json.Obj p2 = entry(fun(4573) + "&bookid=1003&commentlisttype=1&pn=2&lcommentkey=" + p1.str("lcommentkey"), auth, 20038);
		assertEquals(10, p2.list("commentlist").size());
		assertEquals("c15", ((Json.Obj) p2.list("commentlist").get(0)).str("commentContent"));
		Json.Obj p3 = entry(fun(4573) + "&bookid=1003&commentlisttype=1&pn=3&lcommentkey=" + p2.str("lcommentkey"), auth, 20038);
		assertEquals(5, p3.list("commentlist").size());
		assertEquals("c1", ((Json.Obj) p3.list("commentlist").get(4)).str("commentContent"));
	}

	@Test
	public void rewardsSpendOwnCoinsOnly() throws IOException {
		assertEquals("0", new String(call(fun(4642), auth + "&bookid=1001&amount=5"), "UTF-8"));
		server.addCoins(userId, 8);
		assertEquals("1", new String(call(fun(4642), auth + "&bookid=1001&amount=5"), "UTF-8"));
		assertEquals(3, server.getCoins(userId));
		assertEquals("0", new String(call(fun(4642), auth + "&bookid=1001&amount=5"), "UTF-8"));
		Json.Obj board = json(fun(4643) + "&bookid=1001", auth);
		assertEquals(1, board.integer("rewardcount", 0));
		assertEquals(5, ((Json.Obj) board.list("top").get(0)).integer("givemoney", 0));
		assertEquals(1, json(fun(4644), auth + "&bookid=1001").integer("tcount", 0));
	}

	@Test
	public void bundlesCostCoinsAndRun30Days() throws IOException {
		Json.Obj refused = entry(fun(4484) + "&bundleid=502", auth, 20025);
		assertEquals(-1, refused.integer("flag", 0));
		server.addCoins(userId, DetailRequests.BUNDLE_PRICE);
		assertEquals(2, entry(fun(4484) + "&bundleid=502", auth, 20025).integer("flag", 0));
		assertEquals(0, server.getCoins(userId));
		Json.Obj mine = (Json.Obj) entry(fun(4482) + "&pn=1", auth, 20022).list("datalist").get(0);
		assertEquals(502, mine.integer("bundleid", 0));
		assertEquals(2, mine.integer("status", 0));
		assertEquals(30, mine.integer("left", 0));
		assertEquals(2, entry(fun(4483) + "&bundleid=502", auth, 20023).integer("status", 0));
	}

	@Test
	public void adsComeFromTheCataloguePlaceholders() throws IOException {
		Json.Obj cfg = json("/v1/adv/advertiser/config?", "{\"head\":{},\"data\":{\"bookId\":\"1001\",\"advPos\":\"POS_INTRO\"}}");
		boolean on = false;
		for (Object o : cfg.list("advertisersConfig")) {
			Json.Obj a = (Json.Obj) o;
			if (a.str("advertiser").equals("AD_OUPENG")) {
				on = Boolean.TRUE.equals(a.get("turnOn"));
			}
		}
		assertTrue(on);
		Json.Obj banners = json("/adhost/b/ads", "{\"data\":\"{}\",\"request_id\":\"r1\"}");
		assertEquals(3, banners.list("ads").size());
		Json.Obj meta = ((Json.Obj) banners.list("ads").get(0)).obj("material_meta");
		assertEquals("BANNER", meta.str("material_type"));
		assertTrue(meta.str("media").startsWith(server.getBaseUrl() + "/img/"));
		assertNotNull(call(meta.str("clk_url").substring(server.getBaseUrl().length()), null));
		Json.Obj inter = json("/adhost/ads.json?slot=s&cip=1", null);
		assertFalse(inter.list("meta_group").isEmpty());
		Json.Obj full = json(fun(4624), auth);
		assertEquals(123, full.integer("position", 0));
		assertTrue(full.str("url").startsWith("local://book?"));
	}
}
