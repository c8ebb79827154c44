/*
 * Reports only the status to the listener as request type 23 with request id 0; the JSON result is
 * not passed on and both data items are null.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ResultRelay23Untimed extends BaseResponseHandler {
	private final NetRequestListener listener;
	final AccountRequester client;

	ResultRelay23Untimed(AccountRequester client, NetRequestListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResult(int status, JSONObject result) {
		if (listener != null) {
			listener.handleRequestResult(0, 23, status, null, null);
		}
	}
}
