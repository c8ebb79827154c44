/*
 * A BaseListPage that fetches one page of search results per request and hands replies back
 * through its handler. loadData shows loading and builds a request whose id and extra flag depend
 * on whether a header exists. It adds the page, the URL-encoded keyword and the sort type, and
 * registers this object as the request's weak listener. Replies reach handleData, which posts a
 * SearchResultTask, while network failures and errors both post a NetErrorTask.
 */
package com.norrobex.search;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse;

import java.net.URLEncoder;

public class SearchTask extends BaseListPage {

	ImageLoadingAdapter adapter = null;
	SearchResultheader header = null;
	private String keyword = null;
	private int sortType = 0;
	/**
	 * Number of header recommendation entries. SearchResultTask sets it, and getItemCount adds it
	 * to the adapter's count.
	 */
	int extraCount = 0;

	public SearchTask(ImageLoadingAdapter adapter, SearchResultheader header, String keyword, int sortType) {
		this.adapter = adapter;
		this.header = header;
		this.keyword = keyword;
		this.sortType = sortType;
	}

	@Override
	public void loadData() {
		showLoading();
		BaseRequest request = null;
		if(header == null) {
			request = new BaseRequest(4024);
			request.putIntParam("newsearch", 1);
		}else {
			request = new BaseRequest(4571);
		}
		request.putIntParam("pn", page);
		request.putQueryParam("k", URLEncoder.encode(keyword));
		request.putIntParam("st", sortType);
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}

	public void setQuery(String keyword, int sortType) {
		this.keyword = keyword;
		this.sortType = sortType;
	}

	@Override
	public int getItemCount() {
		return adapter.getCount() + extraCount;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		// Posting to the handler runs showNetError on the handler's thread, not on the thread of
		// the request callback.
		handler.post(new NetErrorTask(this));
	}

	@Override
	public void error(BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement box) {
		// Results are applied only for a SearchResultAdapter and a book list reply; otherwise
		// nothing is posted and showContent is never called.
		if(adapter instanceof SearchResultAdapter && box instanceof BookListResponse) {
			BookListResponse searchResultResp = (BookListResponse) box;
			handler.post(new SearchResultTask(this, searchResultResp));
		}
	}

	@Override
	public void finish(BaseRequest request) {
	}


}
