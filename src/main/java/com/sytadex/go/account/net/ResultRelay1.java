/*
 * Passes a reply to the listener as request type 1, with the stored request id and the status. The
 * JSON data goes as the sole data item, and a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ResultRelay1 extends BaseJsonHandler {
	private final NetRequestListener listener;

	private final long requestId;

	final AccountRequester client;

	ResultRelay1(AccountRequester client, NetRequestListener listener,
			long requestId) {
		this.client = client;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public void onResult(int status, JSONObject data) {
		if (listener != null) {
			listener.handleRequestResult(requestId, 1, status, data);
		}

	}

}
