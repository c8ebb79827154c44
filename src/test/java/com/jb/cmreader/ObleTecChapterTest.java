package com.jb.cmreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.jb.cache.FileCache;
import com.norrobex.AppConfig;
import com.norrobex.stubserver.StubServer;
import com.norrobex.util.StringUtil;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.ContentInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jb.activity.mbook.NorroBexApplication;

/**
 * A partner book through ChapterClient and the stand-in content service: its info, a free chapter,
 * a paid one refused until the account signs in and buys it with its own coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class ObleTecChapterTest {
	private StubServer server;

	/** One callback's outcome. */
	static final class Result implements ChapterClient.ChapterCallback {
		final CountDownLatch done = new CountDownLatch(1);
		boolean success;
		int code;
		int what;
		Bundle bundle;

		public void onFailure(int retCode, int msgCode, Object tag) {
			code = retCode;
			what = msgCode;
			done.countDown();
		}

		public void onSuccess(int resCode, int msgCode, Object response, Object tag) {
			success = true;
			code = resCode;
			what = msgCode;
			bundle = (Bundle) response;
			done.countDown();
		}

		Result await() throws InterruptedException {
			assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadServerSetting(app);
		ChapterClient.getInstance().init(app);
		ObleTec.getInstance().clearSSOAuthenticationInfo();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Result chapter(String id) throws InterruptedException {
		Result r = new Result();
		ChapterClient.getInstance().getChapterInfo("1001", id, "", "", "", r, null);
		return r.await();
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() >= 300 ? null : c.getInputStream();
		if (in == null) {
			return "" + c.getResponseCode() + " " + c.getHeaderField("Location");
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), "UTF-8");
	}

	@Test
	public void contentInfoAndAFreeChapter() throws Exception {
		Result info = new Result();
		ChapterClient.getInstance().getContentInfo("1001", info, null);
		info.await();
		assertTrue(info.success);
		assertEquals(76, info.what);
		ContentInfo content = (ContentInfo) info.bundle.getSerializable("contentInfo");
		assertEquals(server.catalogue().book(1001).str("name"), content.getContentName());

		Result free = chapter("1");
		assertTrue(free.success);
		assertEquals(2, free.what);
		ChapterInfo ci = (ChapterInfo) free.bundle.getSerializable("chapterInfo");
		assertTrue(ci.getPageContent().length() > 0);
	}

	@Test
	public void aChapterReadBackFromTheCacheKeepsItsParagraphs() throws Exception {
		// a chapter opened again from the cache shows its paragraphs, not one run-on block
		ChapterInfo ci = (ChapterInfo) chapter("1").bundle.getSerializable("chapterInfo");
		// stored and read back as ReadPageLoader.onSuccess and loadPageContent do
		String text = StringUtil.convertContent(ci.getPageContent());
		assertTrue(text, text.trim().contains("\n"));
		String cache = AppConfig.cachePath;
		try {
			AppConfig.cachePath = java.nio.file.Files.createTempDirectory("cache").toString() + "/";
			FileCache.writeFile("1001", "1", text.getBytes());
			assertEquals(text, FileCache.readFile("1001", "1"));
		} finally {
			AppConfig.cachePath = cache;
		}
	}

	@Test
	public void aSecondSignInOfTheSameUserKeepsItsNewToken() throws Exception {
		String userId = server.addUser("partner2", "secret2");
		AppConfig.setUserId(userId);
		Result first = new Result();
		ChapterClient.getInstance().loginUser(userId, userId + "@mail.example", "P", first, null);
		assertTrue(first.await().success);
		Result second = new Result();
		ChapterClient.getInstance().loginUser(userId, userId + "@mail.example", "P", second, null);
		assertTrue(second.await().success);
		com.obletec.sdk.model.TokenInfo token = (com.obletec.sdk.model.TokenInfo) second.bundle.getSerializable("token");
		assertEquals(token.tokenid, ObleTec.getInstance().getTokenID());
	}

	@Test
	public void aPaidChapterIsReadAfterSignInAndABuyWithCoins() throws Exception {
		assertEquals(9009, chapter("2").code);

		String userId = server.addUser("partner1", "secret1");
		AppConfig.setUserId(userId);
		Result login = new Result();
		ChapterClient.getInstance().loginUser(userId, userId + "@mail.example", "P", login, null);
		assertTrue(login.await().success);
		assertEquals(2016, chapter("2").code);

		// the order page as ChapterPurchaseDialog posts it: refused without coins
		String order = PaymentUtils.buildOrderParams("1001", "2", "1", "Book", "Chapter 2");
		String refused = post(ObleTec.getInstance().getOrderUrl(), order);
		assertTrue(refused, refused.contains("Not enough coins"));

		server.addCoins(userId, 5);
		String offer = post(ObleTec.getInstance().getOrderUrl(), order);
		Matcher m = Pattern.compile("href=\"([^\"]*orderConfirm[^\"]*)\"").matcher(offer);
		assertTrue(offer, m.find());
		String back = post(m.group(1), null);
		assertTrue(back, back.startsWith("302 " + ObleTec.getInstance().getRedirectUri()) && back.contains("result=ok"));
		assertEquals(0, server.getCoins(userId));

		Result bought = chapter("2");
		assertTrue(bought.success);
	}
}
