/*
 * Fetches pages of one topic's books with request code 4006 and passes the results through its
 * handler. loadData shows the loading view and sends the current page, the topic id and the title.
 * handleData posts a BookTopicItemDataRunnable for each new page, and error posts a
 * BookTopicItemNoNetRunnable to show the network-failure view. The inherited paging fields are
 * updated by that data runnable.
 */
package com.norrobex.topic;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.protocol.response2.BookSummaryResponse;
import com.norrobex.view.TopView;

import java.net.URLEncoder;

public class BookTopicItemLoader extends BaseListPage {
	BookTopicItemAdapter adapter = null;
	private int topicId = 0;
	String title;
	/**
	 * topView and title are read by BookTopicItemDataRunnable to set the toolbar title.
	 */
	TopView topView;
	/**
	 * 构造函数
	 * @param topView
	 * @param adapter
	 * @param topicId
	 * @param title
	 */
	public BookTopicItemLoader(TopView topView, BookTopicItemAdapter adapter,int topicId, String title)
	{
		super();
		this.adapter = adapter;
		this.topicId = topicId;
		this.title = title;
		this.topView = topView;
	}

	@Override
	public void loadData()
	{
		showLoading();
		BaseRequest br = new BaseRequest(4006);
		br.setWeakListener(this);
		// pn is the page to fetch. specid is -1 when the screen was opened without an id. titl is
		// the title after the fallback, URL-encoded like the search keyword.
		br.putQueryParam("pn", "" + page);
		br.putQueryParam("specid", topicId+"");
		br.putQueryParam("fy", "1");
		br.putQueryParam("titl", this.title == null ? "" : URLEncoder.encode(this.title));
		RequestManager.getInstance().execute(br);
	}

	@Override
	public int getItemCount()
	{
		return adapter.getCount();
	}

	/**
	 * Any request error is shown as a network failure.
	 */
	public void error(BaseRequest request)
	{
		notNetConnection(request);
	}

	public void finish(BaseRequest request)
	{
	}

	public void handleData(BaseRequest request, ProtocolElement response)
	{
		if (response instanceof BookSummaryResponse){
			BookSummaryResponse resp = (BookSummaryResponse)response;
		}
		if (response instanceof BookListResponse2){
			BookListResponse2 resp = (BookListResponse2)response;
			// A page is applied only if it is beyond the last one applied, so a repeated or older
			// response is dropped; e.g. with loadedPages 2, a reply for page 2 is ignored.
			if(resp.getCurrentPage() > loadedPages){
				// Posting moves the adapter and view updates onto the handler's thread.
				handler.post(new BookTopicItemDataRunnable(this,resp));
			}
		}
	}

	public boolean isRecycle()
	{
		return false;
	}

	public void notNetConnection(BaseRequest request)
	{
		handler.post(new BookTopicItemNoNetRunnable(this));
	}
}
