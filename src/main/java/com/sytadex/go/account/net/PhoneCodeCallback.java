/*
 * Passes the reply of AccountRequester.requestPhoneCode to the listener under code 4, with request
 * id 0 and a null extra argument; a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class PhoneCodeCallback extends BaseJsonHandler {
	private final NetRequestListener listener;

	final AccountRequester owner;

	PhoneCodeCallback(AccountRequester owner, NetRequestListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onResult(int result, JSONObject data) {
		if (listener != null) {
			listener.handleRequestResult(0, 4, result, data, null);
		}
	}
}
