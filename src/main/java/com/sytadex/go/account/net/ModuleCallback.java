/*
 * Passes the code-8 reply from AccountRequester.fetchUserStatus to the listener with request id 0
 * and a null extra argument; a null listener drops it.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ModuleCallback extends BaseResponseHandler {
	private final NetRequestListener listener;

	final AccountRequester owner;

	ModuleCallback(AccountRequester owner, NetRequestListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onResult(int result, JSONObject data) {
		if (listener != null) {
			listener.handleRequestResult(0, 8, result, data, null);
		}
	}
}
