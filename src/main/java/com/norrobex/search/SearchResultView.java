/*
 * Hosts the search result list. init inflates the layout, builds the adapter, header and footer,
 * wires them into a ListViewExt, and hands the loading, footer, net-fail, empty and list views to
 * a SearchTask. search and refresh delegate to that task. LoadMoreListener reads the
 * package-visible footer field when the list reports scroll state 2.
 */
package com.norrobex.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.norrobex.overseas.R;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;

public class SearchResultView extends FrameLayout {

	private SearchResultAdapter adapter;
	private ListViewExt listView;

	private SearchTask loader = null;
	/**
	 * header and footer belong to this instance and are created in init.
	 */
	private SearchResultheader header;
	private String keyword = null;
	ListViewBottom footer = null;
	private int sortType = 0; // 搜索的排序

	public SearchResultView(Context context, AttributeSet attrs, String keyword, int sortType) {
		super(context, attrs);
		// AbsListView layout params are the kind a parent list view expects of its children; both
		// dimensions fill the parent.
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.sortType = sortType;
		init();
	}

	protected void init() {
		inflate(getContext(), R.layout.mb_search_result, this);
		adapter = new SearchResultAdapter(getContext());
		header = new SearchResultheader(getContext(), null);
		listView = (ListViewExt) findViewById(R.id.listview);
		listView.setBackgroundResource(R.color.fragment_bg_color);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		// The header is added before setAdapter, because on older platform versions addHeaderView
		// after setAdapter is not allowed.
		listView.addHeaderView(header);
		listView.setFadingEdgeLength(0);
		// The task starts with the field's current keyword, and search later replaces the query
		// through setQuery.
		loader = new SearchTask(adapter, header, keyword, sortType);
		NetFailShowView netFailShowView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		// Drops any footer already added before the field is replaced.
		if (footer != null)
			listView.removeFooterView(footer);
		footer = new ListViewBottom(getContext());
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.setOnScrollStateListener(new LoadMoreListener(this));
		loader.bindViews(loadingView, footer, netFailShowView, notRecordView, listView);
	}

	public void search(String keyword, int sortType) {
		// Only stores the query in the task; this call does not itself start a request.
		loader.setQuery(keyword, sortType);
	}

	public void refresh() {
		loader.refresh();
	}

}
