/*
 * Fetches pages of topic issues with request code 4005 and feeds both the issue list and the
 * gallery header. Responses arrive in handleData: a TopicListResponse for a new page is applied by
 * BookTopicPageRunnable, and a RecBlock by BookTopicRecRunnable. Any error is handled by
 * BookTopicNoNetRunnable. All three are posted through the inherited handler.
 */
package com.norrobex.topic;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.response2.TopicListResponse;
import com.norrobex.util.ImageLoader;
import com.norrobex.view.GalleryHeaderView;

public class BookTopicLoader extends BaseListPage
{
	
	BookTopicAdapter adapter = null;
	GalleryHeaderView headerView = null;

	public BookTopicLoader(BookTopicAdapter adapter,GalleryHeaderView headerView)
	{
		super();
		this.adapter = adapter;
		this.headerView = headerView;
	}
	
	@Override
	public void loadData()
	{
		showLoading();
		BaseRequest br = new BaseRequest(4005);
		br.setWeakListener(this);
		br.putQueryParam("pn", "" + page);
		RequestManager.getInstance().execute(br);
	}
	
	@Override
	public void refresh()
	{
		// Clears the shared image loader's cache first, then redraws any existing rows before
		// running the base refresh.
		ImageLoader.getInstance().clear();
		if (getItemCount() > 0)
		{
			this.adapter.notifyDataSetChanged();
		}
		super.refresh();
	}
	
	@Override
	public int getItemCount()
	{
		return adapter.getCount();
	}

	public void error(BaseRequest request)
	{
		notNetConnection(request);
	}

	public void finish(BaseRequest request)
	{
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement response)
	{
		if (response instanceof TopicListResponse)
		{
			TopicListResponse resp = (TopicListResponse) response;
			// Only pages beyond loadedPages are applied; e.g. a second reply for page 1, after
			// page 1 was shown, is ignored.
			if (resp.getCurrentPage() > loadedPages){
				handler.post( new BookTopicPageRunnable(this,resp));
			}
		}
		else if (response instanceof RecBlock)
		{
			RecBlock rb = (RecBlock)response;
			// Recommendation blocks carry no page check and are always passed on.
			handler.post(new BookTopicRecRunnable(this,rb));
		}
	}

	public boolean isRecycle()
	{
		return false;
	}

	public void notNetConnection(BaseRequest request)
	{
		handler.post(new BookTopicNoNetRunnable(this));
	}

}
