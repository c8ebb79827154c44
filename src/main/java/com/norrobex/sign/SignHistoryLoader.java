/*
 * Runs paged loading of the sign history. loadData shows the loading state and sends request 4567
 * with the current page as pn, and handleData passes each new page to a SignHistoryUpdateTask on
 * the handler. Errors and lost connections both post a NotNetConnectionTask.
 */
package com.norrobex.sign;

import com.norrobex.PageNavigator;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SignRecordResponse;
import com.norrobex.view.TopView;

public class SignHistoryLoader extends BaseListPage {
	private PageNavigator context;
	SignHistoryAdapter adapter;
	TopView topView;
	
	public SignHistoryLoader(PageNavigator context, SignHistoryAdapter adapter, TopView topView) {
		this.adapter = adapter;
		this.context = context;
		this.topView = topView;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new NotNetConnectionTask(this));
	}

	@Override
	public void loadData() {
		showLoading();
		BaseRequest request = new BaseRequest(4567);
		request.setWeakListener(this);
		request.putQueryParam("pn", page + "");
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void finish(BaseRequest request) {
	}
	
	@Override
	public void error(BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}
	
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		do {
			if (response instanceof SignRecordResponse) {
				SignRecordResponse res = (SignRecordResponse) response;
				// Pages that were already loaded are dropped. With loadedPages at 2, a response
				// for page 1 or 2 is ignored, so a repeated reply never appends its rows twice.
				if (res.getCurrentPage() <= loadedPages)
					break;
				handler.post(new SignHistoryUpdateTask(this, res));
			}
		} while (false);
	}
}
