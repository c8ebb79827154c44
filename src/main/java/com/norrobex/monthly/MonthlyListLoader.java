/*
 * Paged loader for the public monthly list. loadData sends a request for the current page. The
 * request callbacks post tasks to the handler, which either apply the page or show the network
 * error view. Both error and no-connection post the same failure task.
 */
package com.norrobex.monthly;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.MonthlyListResponse;

public class MonthlyListLoader extends BaseListPage {

	MonthlyListAdapter adapter = null;
	MonthlyListHeadView headView = null;

	public MonthlyListLoader(MonthlyListAdapter adapter, MonthlyListHeadView h) {
		this.adapter = adapter;
		this.headView = h;
	}

	@Override
	public void loadData() {
		showLoading();
		// The request is built from a fixed numeric id, and the page number is sent as the "pn"
		// query parameter.
		BaseRequest request = new BaseRequest(4481);
		request.setWeakListener(this);
		request.putQueryParam("pn", page + "");
		RequestManager.getInstance().execute(request);
	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new MonthlyListNetFailTask(this));
	}

	@Override
	public void error(BaseRequest request) {
		handler.post(new MonthlyListNetFailTask(this));
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		if (response instanceof MonthlyListResponse) {
			MonthlyListResponse re = (MonthlyListResponse) response;
			totalPages = re.getTotalPage();
			// Only pages after the last applied one are posted, so with loadedPages at 2 a
			// response for page 2 is dropped. totalPages is updated either way.
			if (re.getCurrentPage() > this.loadedPages) {
				handler.post(new MonthlyListDataTask(this, re));
			}
		}

	}

	@Override
	public boolean isRecycle() {
		return false;
	}

}
