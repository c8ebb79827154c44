/*
 * Hands a payment reply to the listener as request type 10 with request id 0. The PayOrder goes
 * first and the JSON reply second, the order PurchaseController relies on when it casts data[0]; a
 * null listener drops it.
 */
package com.sytadex.go.account.net;

import com.sytadex.go.account.data.PayOrder;

import org.json.JSONObject;

class ResultRelay10Order extends BaseResponseHandler {
	private final NetRequestListener listener;
	private final PayOrder order;
	final AccountRequester client;

	ResultRelay10Order(AccountRequester client, NetRequestListener listener, PayOrder order) {
		this.client = client;
		this.listener = listener;
		this.order = order;
	}

	@Override
	public void onResult(int status, JSONObject result) {
		if (listener != null) {
			listener.handleRequestResult(0, 10, status, order, result);
		}
	}
}
