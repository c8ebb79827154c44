/*
 * Relays a reply to the listener as request type 30 with the stored request id, the JSON result
 * and a null second item; a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ResultRelay30 extends BaseJsonHandler {
	private final NetRequestListener listener;
	private final long requestId;
	final AccountRequester client;

	ResultRelay30(AccountRequester client, NetRequestListener listener, long requestId) {
		this.client = client;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public void onResult(int status, JSONObject result) {
		if (listener != null) {
			listener.handleRequestResult(requestId, 30, status, result, null);
		}
	}
}
