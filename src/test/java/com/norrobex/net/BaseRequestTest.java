package com.norrobex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.norrobex.AppConfig;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A request from BaseRequest to the stand-in server on 127.0.0.1: the binary container comes back,
 * ProtocolHandler unpacks its gzip JSON entries into their response classes and the listener gets
 * them, then finish.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
	private StubServer server;

	/** Records what arrives, in order: each element (and whether it came from the cache), "error", "finish". */
	static class Recorder implements ParsingListener {
		final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
		final List<Boolean> fromCache = Collections.synchronizedList(new ArrayList<Boolean>());
		final CountDownLatch finished = new CountDownLatch(1);
		boolean parseFresh = true;

		public boolean need2Parser(String path, String key, byte[] data) {
			events.add("need2Parser");
			return parseFresh;
		}

		public void handleData(BaseRequest request, boolean isCache, ProtocolElement element) {
			events.add(element);
			fromCache.add(isCache);
		}

		public void finish(BaseRequest request) {
			events.add("finish");
			finished.countDown();
		}

		public void error(BaseRequest request) {
			events.add("error");
		}

		public void notNetConnection(BaseRequest request) {
			events.add("no network");
		}

		public boolean isRecycle() {
			return false;
		}
	}

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadManifestInfo(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Recorder send(BaseRequest request) throws InterruptedException {
		return send(request, new Recorder());
	}

	private Recorder send(BaseRequest request, Recorder listener) throws InterruptedException {
		request.setWeakListener(listener);
		request.execute();
		assertTrue("no finish", listener.finished.await(5, TimeUnit.SECONDS));
		return listener;
	}

	@Test
	public void storePageBlocksReachTheListenerAsRecBlocksThenFinish() throws Exception {
		Recorder listener = send(new BaseRequest(4631));

		List<Integer> styles = new ArrayList<Integer>();
		for (Object e : listener.events.subList(0, listener.events.size() - 1)) {
			styles.add(((RecBlock) e).getStyle());
		}
		assertEquals("[9, 1, 4, 6, 5]", styles.toString());
		assertEquals("finish", listener.events.get(listener.events.size() - 1));
		RecBlock banner = (RecBlock) listener.events.get(1);
		assertEquals("Featured", banner.getTitle());
		List<RecInfo> books = banner.getRecInfos();
		assertEquals(2, books.size());
		assertEquals(1002, books.get(0).getId());
		assertEquals(server.catalogue().book(1002).str("name"), books.get(0).getName());
		assertEquals(server.catalogue().book(1001).str("name"), books.get(1).getName());
		assertTrue(server.requests().contains("funid=4631"));
	}

	@Test
	public void aFailedReplyGivesErrorThenFinishAndNoData() throws Exception {
		Recorder listener = send(new BaseRequest(9));
		assertEquals("[error, finish]", listener.events.toString());
	}

	@Test
	public void aCachedPageComesFromItsFileFirstAndTheListenerMaySkipTheSameReply() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseRequest first = new BaseRequest(4631);
		first.setCacheToFile(true);
		Recorder fresh = send(first);
		assertEquals("need2Parser", fresh.events.get(0));
		assertEquals(7, fresh.events.size());
		assertEquals("[false, false, false, false, false]", fresh.fromCache.toString());

		BaseRequest second = new BaseRequest(4631);
		second.setCacheToFile(true);
		Recorder same = new Recorder();
		same.parseFresh = false;
		send(second, same);
		// the five blocks from the file, then the network reply, which the listener declines to parse
		assertEquals("[true, true, true, true, true]", same.fromCache.toString());
		assertEquals("[need2Parser, finish]", same.events.subList(5, 7).toString());
		assertEquals(2, server.requests().size());
	}
}
