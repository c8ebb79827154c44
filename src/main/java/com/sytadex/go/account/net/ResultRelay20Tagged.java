/*
 * Relays a reply to the listener as request type 20 with the stored request id, the JSON result
 * first and the stored extra string second; a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ResultRelay20Tagged extends BaseJsonHandler {
	private final NetRequestListener listener;
	private final long requestId;
	private final String extra;
	final AccountRequester client;

	ResultRelay20Tagged(AccountRequester client, NetRequestListener listener, long requestId, String extra) {
		this.client = client;
		this.listener = listener;
		this.requestId = requestId;
		this.extra = extra;
	}

	@Override
	public void onResult(int status, JSONObject result) {
		if (listener != null) {
			listener.handleRequestResult(requestId, 20, status, result, extra);
		}
	}
}
