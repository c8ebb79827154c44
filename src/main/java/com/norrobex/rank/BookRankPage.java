/*
 * Loads one ranking category into its BookRankAdapter, one page at a time. loadData requests the
 * current page number together with the rank type. handleData accepts only a BookListResponse2
 * whose page is newer than loadedPages and posts a PageDataRunnable through the handler to apply
 * it. Errors and a missing connection post a PageFailureRunnable. The page counters and the
 * handler come from ScrollListPage.
 */
package com.norrobex.rank;

import android.widget.ListView;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.listpage.ScrollListPage;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.util.ImageLoader;

public class BookRankPage extends ScrollListPage {
	private int	rankType = 1;
	
	BookRankAdapter rankAdapter = null;

	public BookRankPage(int rankIndex, BookRankAdapter adapter,
			ListView listView) {
		super(listView, adapter);
		rankType = rankIndex;
		rankAdapter = adapter;
	}
	
	@Override
	public void loadData(){
		showLoading();
		BaseRequest request = new BaseRequest(4002);
		request.setWeakListener(this);
		request.putQueryParam("pty", "" + rankType);
		request.putQueryParam("pn", "" + page);
		RequestManager.getInstance().execute(request);
	}
	
	@Override
	public void refresh() {
		// Clears the ImageLoader and redraws any existing rows before ScrollListPage's refresh
		// runs.
		ImageLoader.getInstance().clear();
		if(getItemCount() > 0){
			rankAdapter.notifyDataSetChanged();
		}
		super.refresh();
	}
	
	@Override
	public int getItemCount(){
		return rankAdapter.getCount();
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement pe) {
		if(pe instanceof BookListResponse2){
			BookListResponse2 response = (BookListResponse2)pe;
			// Stale or repeated pages are dropped; for example, a response for page 2 is ignored
			// while loadedPages is already 2.
			if(response.getCurrentPage() > this.loadedPages){
				// The list is updated from the posted runnable rather than inside this request
				// callback.
				handler.post(new PageDataRunnable(this, response));
			}
		}
	}
	
	@Override
	public boolean isRecycle() {
    	return false; // 不允许回收
    }
	
	@Override
	public void error(BaseRequest request){
		// A request error is treated like a missing connection; both lead to the network error
		// view.
		notNetConnection(request);
	}
	
	@Override
	public void notNetConnection(BaseRequest request){
		handler.post(new PageFailureRunnable(this));
	}
	
	@Override
	public void finish(BaseRequest request){
	}

}
