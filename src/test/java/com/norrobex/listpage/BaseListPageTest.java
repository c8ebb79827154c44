package com.norrobex.listpage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The paging states a list page shows through its footer and views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListPageTest {

	static class Footer implements FooterView {
		int state = -1;

		public void setState(int state) {
			this.state = state;
		}
	}

	static class Page extends BaseListPage {
		int items;
		int loads;

		public void loadData() {
			loads++;
		}

		public int getItemCount() {
			return items;
		}

		public boolean isRecycle() {
			return false;
		}

		public void handleData(BaseRequest request, ProtocolElement element) {
			items += 10;
		}

		public void finish(BaseRequest request) {
			loadedPages = page;
		}

		public void error(BaseRequest request) {
			showNetError();
		}

		public void notNetConnection(BaseRequest request) {
			showNetError();
		}
	}

	private Page page;
	private Footer footer;
	private View loading, error, empty, list;

	@Before
	public void setUp() {
		page = new Page();
		footer = new Footer();
		loading = new View(RuntimeEnvironment.getApplication());
		error = new View(RuntimeEnvironment.getApplication());
		empty = new View(RuntimeEnvironment.getApplication());
		list = new View(RuntimeEnvironment.getApplication());
		page.bindViews(loading, footer, error, empty, list);
	}

	@Test
	public void refreshLoadsOnlyAnEmptyPage() {
		page.refresh();
		assertEquals(1, page.loads);
		page.items = 10;
		page.refresh();
		assertEquals(1, page.loads);
	}

	@Test
	public void theFooterOffersMoreUntilTheLastPage() {
		page.items = 10;
		page.totalPages = 2;
		page.loadedPages = 1;
		page.showContent();
		assertEquals(1, footer.state);
		assertEquals(View.VISIBLE, list.getVisibility());
		// A footer click asks for the next page.
		page.onRequestClick(null);
		assertEquals(1, page.loads);
		page.loadedPages = 2;
		page.showContent();
		assertEquals(0, footer.state);
	}

	@Test
	public void errorsAndEmptyResults() {
		page.showContent();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		page.showNetError();
		assertEquals(View.VISIBLE, error.getVisibility());
		page.items = 10;
		page.totalPages = 3;
		page.loadedPages = 1;
		page.showNetError();
		assertEquals(2, footer.state);
		assertEquals(View.VISIBLE, list.getVisibility());
		page.showLoading();
		assertEquals(3, footer.state);
	}
}
