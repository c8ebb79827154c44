/*
 * Relays a reply to the listener as request type 28 with request id 0, the JSON result and a null
 * second item; a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ResultRelay28Untimed extends BaseJsonHandler {
	private final NetRequestListener listener;
	final AccountRequester client;

	ResultRelay28Untimed(AccountRequester client, NetRequestListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResult(int status, JSONObject result) {
		if (listener != null) {
			listener.handleRequestResult(0, 28, status, result, null);
		}
	}
}
