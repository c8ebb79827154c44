/*
 * Loads one paged book list for one tab of the announcement screen. loadData sends request 4032
 * with the id, the tab number and the page number. The response comes back through handleData,
 * which posts AddPageRunnable to append the page, or through error or notNetConnection, which post
 * ShowNoNetRunnable. The adapter it keeps is also the base class's adapter; it is both the item
 * count and where pages are added.
 */
package com.norrobex.annunciation;

import android.widget.ListView;

import com.norrobex.listpage.ScrollListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.util.ImageLoader;

public class AnnunciationLoader extends ScrollListPage {
	private int id = 1;
	private int ty = 0;
	BookListAdapter bookAdapter = null;

	public AnnunciationLoader(int id,int ty,BookListAdapter adapter, ListView listView) {
		super(listView, adapter);
		this.id = id;
		this.ty = ty;
		bookAdapter = adapter;
	}

	@Override
	public void loadData() {
		showLoading();
		BaseRequest request = new BaseRequest(4032);
		request.setWeakListener(this);
		request.putIntParam(BookAnnunciationActivity.KEY_ID, id);
		// A ty of 0 means single-page mode, so no tab parameter is sent.
		if(ty>0){
			request.putIntParam(BookAnnunciationActivity.KEY_TY, ty);
		}
		// page is the next page to fetch, advanced by AddPageRunnable.
		request.putQueryParam("pn", "" + page);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void refresh() {
		ImageLoader.getInstance().clear();
		// The adapter is only told to redraw when it already holds books, after the image cache is
		// cleared.
		if (getItemCount() > 0) {
			bookAdapter.notifyDataSetChanged();
		}
		super.refresh();
	}

	@Override
	public int getItemCount() {
		return bookAdapter.getCount();
	}

	@Override
	public void error(BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		if (data instanceof BookListResponse2) {
			BookListResponse2 bookListResponse2Data = (BookListResponse2) data;
			// Pages at or below the count already loaded are dropped, so a repeated or late
			// response adds no duplicate books.
			if (bookListResponse2Data.getCurrentPage() > loadedPages) {
				handler.post(new AddPageRunnable(this, bookListResponse2Data));
			}
		}
		
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new ShowNoNetRunnable(this));
	}
	

}
