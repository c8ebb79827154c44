/*
 * A list page that registers itself as the ListView's scroll listener and passes each new scroll
 * state to the adapter. The adapter is refreshed when scrolling stops or a touch scroll begins,
 * but not during a fling. onScroll does nothing.
 */
package com.norrobex.listpage;

import android.widget.AbsListView;
import android.widget.ListView;

import com.norrobex.image.BaseListAdapter;

public abstract class ScrollListPage extends BaseListPage implements
		AbsListView.OnScrollListener {
	private BaseListAdapter adapter = null;
	private ListView scrollListView = null;
	private int preloadCount = 4;
	private boolean isLoading = false;
	private int firstVisible = -1;
	private int lastVisible = -1;

	public ScrollListPage(ListView listView, BaseListAdapter adapter) {
		this.scrollListView = listView;
		this.adapter = adapter;
		// setOnScrollListener replaces any listener the list already had.
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
		adapter.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			adapter.notifyDataSetChanged();
	}
}
