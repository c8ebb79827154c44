/*
 * Loads the notification list page by page. loadData shows loading and requests the current page
 * number. Results and failures arrive through the request listener and are posted to the handler
 * as MsgPageResultRunnable or MsgLoaderRetryRunnable.
 */
package com.norrobex.msgcenter;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.MessageListResponse;

/**
 *  消息列表页加载 
 */
public class MsgPageLoader extends BaseListPage {

	MsgListAdapter adapter;

	public MsgPageLoader(MsgListAdapter adapter) {
		super();
		this.adapter = adapter;
	}


	@Override
	public void loadData() {
		this.showLoading();
		BaseRequest req = new BaseRequest(4457);
		req.setWeakListener(this);
		// page is the next page to fetch; MsgPageResultRunnable advances it after each new page.
		req.putQueryParam("pn", "" + page);
		RequestManager.getInstance().execute(req);
	}

	@Override
	public void handleData(BaseRequest req, ProtocolElement element) {
		// Other response types are ignored, which leaves the loading view showing.
		if (element instanceof MessageListResponse) {
			MessageListResponse messageListRESP = (MessageListResponse)element;
			handler.post(new MsgPageResultRunnable(this, messageListRESP));
		}
	}

	@Override
	public void finish(BaseRequest req) {

	}

	@Override
	public void error(BaseRequest req) {
		notNetConnection(req);
	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

	@Override
	public void notNetConnection(BaseRequest req) {
		handler.post(new MsgLoaderRetryRunnable(this));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

}
