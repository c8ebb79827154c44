/*
 * Passes the reply of AccountRequester.sendPhoneCode to the listener under code 25, with the
 * request id given at construction and a null extra argument; a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class PhoneBindCallback extends BaseJsonHandler {
	private final NetRequestListener listener;
	private final long requestId;

	final AccountRequester owner;

	PhoneBindCallback(AccountRequester owner, NetRequestListener listener,
			long requestId) {
		this.owner = owner;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public void onResult(int result, JSONObject data) {
		if (listener != null) {
			listener.handleRequestResult(requestId, 25, result, data,
					null);
		}
	}
}
