/*
 * List page for one monthly bundle. loadData sends one request for the bundle id. A detail
 * response binds the header, and the first book list response sets the page counters and appends
 * its books. Both are posted through the inherited handler, because network callbacks may arrive
 * off the UI thread. Errors and lost connections both end in the page's net error view.
 */
package com.norrobex.monthly;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.protocol.response2.BundleDetailResponse;

public class MonthlyDetailLoader extends BaseListPage {
	MonthlyDetailAdapter adapter = null;
	MonthlyDetailHeadView headView = null;

	public MonthlyDetailLoader(MonthlyDetailAdapter adapter,
			MonthlyDetailHeadView headView, int id) {
		this.adapter = adapter;
		this.headView = headView;
		// Field initializers run before the constructor body whatever their place in the source,
		// so the declaration below does not undo this assignment.
		this.monthlyId = id;
	}

	private int monthlyId = 0;

	@Override
	public void loadData() {
		// Same function id and bundleid parameter as the activity uses, so detail and book list
		// come back through handleData here.
		BaseRequest request = new BaseRequest(4483);
		request.setWeakListener(this);
		request.putQueryParam("bundleid", monthlyId + "");
		RequestManager.getInstance().execute(request);
	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

	@Override
	public void error(BaseRequest request) {
		// Errors and lost connections are treated alike, both showing the net error view.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		if (data instanceof BundleDetailResponse) {
			handler.post(new ShowHeadTask(this, data));
		} else if (data instanceof BookListResponse2) {
			// 此处不予区分是否下一页的请求，只要当前没有加载数据就处理，有则不处理
			if (adapter.getCount() == 0) {
				BookListResponse2 resp = (BookListResponse2) data;
				// The counters are set here, off the UI thread, while the books are added later by
				// the posted task.
				totalPages = resp.getTotalPage();
				loadedPages = resp.getCurrentPage();
				handler.post(new AppendBooksTask(this, (BookListResponse2) data));
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new NoNetRetryTask(this));
	}
}
