package com.norrobex.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.norrobex.protocol.response2.BookListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search results are added page by page and the next page follows the one received. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchResultTaskTest {

	private static BookListResponse reply(int page, int totalPages, int total, int... ids) throws Exception {
		StringBuilder blist = new StringBuilder();
		for (int id : ids) {
			blist.append(blist.length() == 0 ? "" : ",").append("{\"bookid\":").append(id)
					.append(",\"bookname\":\"Book ").append(id).append("\",\"author\":\"A\"}");
		}
		String json = "{\"total\":" + total + ",\"totalpage\":" + totalPages + ",\"currentpage\":" + page
				+ ",\"blist\":[" + blist + "],\"reclist\":[]}";
		return new BookListResponse(json.getBytes("UTF-8"));
	}

	@Test
	public void pagesAddUpAndStopAtTheLast() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SearchResultAdapter adapter = new SearchResultAdapter(activity);
		SearchTask task = new SearchTask(adapter, null, "book", 0);

		new SearchResultTask(task, reply(1, 2, 3, 1, 2)).run();
		assertEquals(2, adapter.getCount());
		assertEquals(2, task.page);
		assertEquals(2, task.totalPages);

		new SearchResultTask(task, reply(2, 2, 3, 3)).run();
		assertEquals(3, adapter.getCount());
		assertEquals(2, task.loadedPages);
		// The last page leaves the page number where it is.
		assertEquals(2, task.page);
	}

	@Test
	public void aSearchThatFindsNothingAddsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SearchResultAdapter adapter = new SearchResultAdapter(activity);
		SearchTask task = new SearchTask(adapter, null, "zzzz", 0);
		new SearchResultTask(task, reply(1, 1, 0)).run();
		assertEquals(0, adapter.getCount());
		assertEquals(0, task.getItemCount());
	}
}
