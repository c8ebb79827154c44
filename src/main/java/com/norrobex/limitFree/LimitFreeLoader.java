/*
 * Fetches the limit-free book list through request 4485 and feeds each response to the adapter. It
 * switches the bound views between loading, content and network-error states by posting runnables
 * to the handler.
 */
package com.norrobex.limitFree;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;

public class LimitFreeLoader extends BaseListPage {

	LimitFreeAdapter adapter = null;

	public LimitFreeLoader(LimitFreeAdapter adapter) {
		this.adapter = adapter;

	}

	@Override
	public void loadData() {

		showLoading();

		BaseRequest req = new BaseRequest(4485);
		req.setWeakListener(this);
		RequestManager.getInstance().execute(req);

	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

	@Override
	public void error(BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {

		if (element instanceof BookListResponse2) {
			BookListResponse2 response = (BookListResponse2) element;
			// Page counts are taken from the response before the section is queued for the
			// adapter.
			this.totalPages = response.getTotalPage();
			this.loadedPages = response.getCurrentPage();
			handler.post(new SectionUpdateRunnable(this, response));
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		// error also ends here, so any request failure shows the network-error view.
		handler.post(new NoNetworkRunnable(this));
	}
}
