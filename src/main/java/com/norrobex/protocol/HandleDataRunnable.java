/*
 * Carries one request and its parsed response to the UI thread, where run hands both to
 * ProtocolActionHandler.dispatchResult. ProtocolCallback.handleData creates it and posts it
 * through runOnUiThread.
 */
package com.norrobex.protocol;

import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;

class HandleDataRunnable implements Runnable {

	private final ProtocolElement data;

	private final BaseRequest request;

	private final PageNavigator page;

	final ProtocolCallback  owner;

	HandleDataRunnable(ProtocolCallback owner,
			           PageNavigator page,
			           BaseRequest request,
			           ProtocolElement data) {
		this.owner 	 = owner;
		this.page    = page;
		this.request = request;
		this.data 	 = data;
	}

	@Override
	public void run() {
		ProtocolActionHandler.dispatchResult(page, request, data);
	}
	
}
