package com.norrobex.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.category.BookCategoryActivity;
import com.norrobex.category.BookCategoryBookListActivity;
import com.norrobex.overseas.R;
import com.norrobex.rank.BookRankActivity;
import com.norrobex.special.BookSpecialActivity;
import com.norrobex.stubserver.StubServer;
import com.norrobex.topic.BookTopicActivity;
import com.norrobex.topic.BookTopicItemActivity;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.business.topic.TopicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The store's screens load their content from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class StoreScreensTest {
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

	/** The rows (without header and footer) of a list. */
	private static int rows(ListView list) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	/** Runs the main looper until the list inside root (by id) has at least n rows, then returns them. */
	private static int awaitRows(Activity activity, int listId, int n) throws InterruptedException {
		int count = 0;
		for (int i = 0; i < 200 && count < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ListView list = (ListView) activity.findViewById(listId);
			count = list == null ? 0 : rows(list);
			Thread.sleep(25);
		}
		return count;
	}

	private static int awaitChildren(Activity activity, int id, int n) throws InterruptedException {
		int count = 0;
		for (int i = 0; i < 200 && count < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			count = ((ViewGroup) activity.findViewById(id)).getChildCount();
			Thread.sleep(25);
		}
		return count;
	}

	@Test
	public void theCategoryTreeAndACategorysBooks() throws Exception {
		BookCategoryActivity tree = Robolectric.buildActivity(BookCategoryActivity.class).setup().get();
		assertTrue(awaitChildren(tree, R.id.ly, 1) > 0);

		ArrayList<String> data = new ArrayList<String>();
		data.add("2");
		data.add("Fantasy");
		data.add("1");
		data.add("11");
		data.add("1");
		Intent intent = new Intent().putStringArrayListExtra(BookCategoryBookListActivity.EXTRA_CATEGORY_DATA, data);
		BookCategoryBookListActivity list = Robolectric.buildActivity(BookCategoryBookListActivity.class, intent).setup().get();
		assertEquals(server.catalogue().booksInCategory(1).size(), awaitRows(list, R.id.listview, 1));
		assertTrue(server.requests().toString().contains("funid=4516"));
	}

	@Test
	public void withoutItsExtraTheCategoryListCloses() {
		BookCategoryBookListActivity list = Robolectric.buildActivity(BookCategoryBookListActivity.class).create().get();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theFirstRankingTab() throws Exception {
		BookRankActivity rank = Robolectric.buildActivity(BookRankActivity.class).setup().get();
		assertEquals(10, awaitRows(rank, R.id.listview, 10));
	}

	@Test
	public void topicsAndAnIssue() throws Exception {
		BookTopicActivity topics = Robolectric.buildActivity(BookTopicActivity.class).setup().get();
		assertEquals(server.catalogue().categories().size(), awaitRows(topics, R.id.listview, 1));

		// A tap on the second issue opens its books.
		ListView list = (ListView) topics.findViewById(R.id.listview);
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(topics).getNextStartedActivity();
		assertEquals(BookTopicItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra(BookTopicItemActivity.EXTRA_TOPIC_ID, 0));
		BookTopicItemActivity issue = Robolectric.buildActivity(BookTopicItemActivity.class, intent).setup().get();
		assertEquals(server.catalogue().booksInCategory(2).size(), awaitRows(issue, R.id.listview, 1));
	}

	@Test
	public void aSpecial() throws Exception {
		Intent intent = new Intent().putExtra(BookSpecialActivity.EXTRA_FUNID, 4546)
				.putExtra(BookSpecialActivity.EXTRA_NAME, "Editors' specials");
		BookSpecialActivity special = Robolectric.buildActivity(BookSpecialActivity.class, intent).setup().get();
		// The banner and one block of books per category.
		assertEquals(1 + server.catalogue().categories().size(), awaitChildren(special, R.id.special_ly, 2));
	}

	@Test
	public void aCommunityTopicShowsItsHeader() throws Exception {
		Intent intent = new Intent().putExtra("topicId", 1).putExtra("topicName", "Reading circle");
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		ListView list = (ListView) topic.findViewById(R.id.lsv);
		for (int i = 0; i < 200 && list.getHeaderViewsCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		assertEquals(1, list.getHeaderViewsCount());
		assertTrue(server.requests().toString().contains("/v1/topic/android/1"));
	}
}
