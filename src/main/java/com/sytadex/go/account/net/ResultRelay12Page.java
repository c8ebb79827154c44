/*
 * Turns a paging reply into PageData and hands it to the listener as request type 12 with request
 * id 0 and a null second item; a null listener drops the reply.
 */
package com.sytadex.go.account.net;

import com.sytadex.go.account.data.PageData;

import org.json.JSONObject;

class ResultRelay12Page extends BaseResponseHandler {
	private final NetRequestListener listener;
	final AccountRequester client;

	ResultRelay12Page(AccountRequester client, NetRequestListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResult(int status, JSONObject result) {
		if (listener != null) {
			PageData page = null;
			if (status == 1 && result != null) {
				// optInt yields 0 for a missing key, so a failed status, a null result or an
				// allpage of 0 each leave page null.
				int pageCount = result.optInt("allpage");
				if (pageCount > 0) {
					page = new PageData();
					page.parse(result);
				}
			}
			listener.handleRequestResult(0, 12, status, page, null);
		}
	}
}
