package com.norrobex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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

/**
 * A request from BaseRequest to the stand-in server on 127.0.0.1: the binary container comes back,
 * ProtocolHandler unpacks its gzip JSON entries into their response classes and the listener gets
 * them, then finish.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
	private StubServer server;

	/** Records what arrives, in order: each element, then "error" / "finish". */
	static class Recorder implements DataListener {
		final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
		final CountDownLatch finished = new CountDownLatch(1);

		public void handleData(BaseRequest request, ProtocolElement element) {
			events.add(element);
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
		Recorder listener = new Recorder();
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
}
