package com.norrobex.recom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.stubserver.Json;
import com.norrobex.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.ViewFactory.RecomViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store page (4631) loads from the JSON boutique path into the list as RecBlocks. */
@RunWith(RobolectricTestRunner.class)
public class BookRecomActivityTest {
	private StubServer server;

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

	@Test
	public void theStorePagesBlocksFillTheList() throws Exception {
		BookRecomActivity activity = Robolectric.buildActivity(BookRecomActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lsv);
		RecomViewAdapter adapter = (RecomViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < 250 && adapter.getItems().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}

		List<RecBlock> blocks = adapter.getItems();
		List<Integer> styles = new ArrayList<Integer>();
		for (RecBlock b : blocks) {
			styles.add(b.getStyle());
		}
		// one page of 10: the page head, banner, covers, hot list, guess-you-like, then the categories
		assertEquals(10, blocks.size());
		assertEquals("[0, 1, 4, 6, 5]", styles.subList(0, 5).toString());
		assertEquals("Featured", blocks.get(0).getTitle());
		List<Json.Obj> picks = server.catalogue().storeBooks(server.catalogue().store(4631));
		assertEquals(picks.get(0).integer("id", 0), blocks.get(1).getRecInfos().get(0).getId());
		assertEquals(picks.get(1).str("name"), blocks.get(1).getRecInfos().get(1).getName());
	}
}
