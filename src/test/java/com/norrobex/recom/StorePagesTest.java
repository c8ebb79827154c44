package com.norrobex.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jb.activity.mbook.NorroBexApplication;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.data.BookDao;
import com.norrobex.search.HotWordLoader;
import com.norrobex.search.KeywordLoader;
import com.norrobex.search.SearchInfo;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.search.SearchSuggestManager;
import com.norrobex.stubserver.StubServer;
import com.norrobex.view.TopView;

import jb.activity.mbook.ViewFactory.RecomViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Store pages and the search, run against the stand-in server: pages load, searches find or show empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class StorePagesTest {
	private StubServer server;
	private String savedUrl;

	@Before
	public void start() {
		server = new StubServer(0);
		server.start();
		savedUrl = AppConfig.serverUrl;
		AppConfig.serverUrl = server.getBaseUrl();
	}

	@After
	public void stop() {
		AppConfig.serverUrl = savedUrl;
		server.stop();
	}

	/** Runs the main looper until the page holds at least n blocks (the request runs on a pool thread). */
	private static List<RecBlock> await(BookRecomActivity activity, int n) throws InterruptedException {
		RecomViewAdapter adapter = (RecomViewAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
		for (int i = 0; i < 200 && adapter.getItems().size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return adapter.getItems();
	}

	private static ListView list(BookRecomActivity activity) {
		return (ListView) activity.findViewById(R.id.lsv);
	}

	@Test
	public void theFreePageLoadsItsBlocks() throws Exception {
		Intent intent = new Intent().putExtra("funid", 4300).putExtra("name", "Free books");
		BookRecomActivity activity = Robolectric.buildActivity(BookRecomActivity.class, intent).setup().get();
		List<RecBlock> blocks = await(activity, 1);
		assertTrue(blocks.size() > 1);
		// The page starts with its blank head block.
		assertEquals(0, blocks.get(0).getStyle());
		assertTrue(server.requests().toString().contains("boutique"));
		ListView list = list(activity);
		assertEquals(blocks.size(), list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
	}
	@Test
	public void aFingerMovingOverTheStorePageWithItsYouMayLikeRowIsHandled() throws Exception {
		BookRecomActivity activity = Robolectric.buildActivity(BookRecomActivity.class, new Intent().putExtra("funid", 4631)).setup().get();
		List<RecBlock> blocks = await(activity, 1);
		RecomViewAdapter adapter = (RecomViewAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
		boolean youMayLike = false;
		for (int i = 0; i < blocks.size(); i++) {
			youMayLike |= blocks.get(i).getStyle() == 5;
			adapter.getView(i, null, list(activity));
		}
		assertTrue(youMayLike);
		// the page asks whether the finger is outside the rows' own scrollers before it takes the move
		assertTrue(adapter.isOutsideScrollViews(0, 0, 0, MotionEvent.ACTION_MOVE));
	}

	/** Runs the main looper until the search result list holds n books, or about five seconds pass. */
	private static int awaitResults(SearchRecomActivity activity, int n) throws InterruptedException {
		int count = -1;
		for (int i = 0; i < 200 && count < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ListView results = (ListView) activity.findViewById(R.id.search_resultly).findViewById(R.id.listview);
			if (results != null) {
				count = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount();
			}
			Thread.sleep(25);
		}
		return count;
	}

	@Test
	public void aSearchFromOutsideShowsItsResults() throws Exception {
		Intent intent = new Intent().putExtra("search_key_word", "salt").putExtra("search_st", 0);
		SearchRecomActivity activity = Robolectric.buildActivity(SearchRecomActivity.class, intent).setup().get();
		assertEquals(1, awaitResults(activity, 1));
		assertTrue(server.requests().toString().contains("funid=4571"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_resultly).getVisibility());
	}

	@Test
	public void aWordThatMatchesNothingShowsTheEmptyView() throws Exception {
		Intent intent = new Intent().putExtra("search_key_word", "zzzz").putExtra("search_st", 0);
		SearchRecomActivity activity = Robolectric.buildActivity(SearchRecomActivity.class, intent).setup().get();
		View empty = null;
		for (int i = 0; i < 200 && (empty == null || empty.getVisibility() != View.VISIBLE); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			empty = activity.findViewById(R.id.search_resultly).findViewById(R.id.notRecordView);
			Thread.sleep(25);
		}
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, awaitResults(activity, 0));
	}

	@Test
	public void aTypedTitleOfSeveralWordsFindsItsBook() throws Exception {
		// the user types "Lantern Keeper" and taps search: the book "The Lantern Keeper" is listed
		SearchRecomActivity activity = Robolectric.buildActivity(SearchRecomActivity.class).setup().get();
		TopView top = (TopView) activity.findViewById(R.id.topview);
		top.getInputEdit().setText("Lantern Keeper");
		top.getSearchView().performClick();
		assertEquals(1, awaitResults(activity, 1));
	}

	@Test
	public void theDictionariesLoadAndFeedTheSuggestions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BookDao.getInstance().init(app);
		KeywordLoader.renewInstance().beginLoading(app);
		HotWordLoader.renewInstance().beginLoading(app);
		int pages = (server.catalogue().books().size() * 2 + 9) / 10;
		for (int i = 0; i < 200 && !server.requests().toString().contains("hotwords"); i++) {
			Thread.sleep(25);
		}
		for (int i = 0; i < 200 && (BookDao.getInstance().queryJsonHotWords('T').isEmpty()
				|| BookDao.getInstance().queryStreamHotWords('M').isEmpty()); i++) {
			Thread.sleep(25);
		}
		SearchSuggestManager manager = SearchSuggestManager.getInstance();
		manager.clear();
		List<String> found = new ArrayList<String>();
		for (SearchInfo info : manager.search("TL", 10)) {
			found.add(info.getKeyword());
		}
		assertTrue(found.toString(), found.contains("The Lantern Keeper"));
		assertTrue(server.requests().toString(), pages > 1 && server.requests().toString().contains("searchkeys"));
		manager.clear();
	}
}
