/*
 * Takes the outdatecoin array from the reply and forwards it as request type 40 with request id 0.
 * optJSONArray gives null when the key is missing or holds no array. Nothing is sent if the
 * listener or the reply is null.
 */
package com.sytadex.go.account.net;

import org.json.JSONArray;
import org.json.JSONObject;

class OutdatedCoinResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    OutdatedCoinResponseHandler(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null && content != null) {
            JSONArray jsonArray = content.optJSONArray("outdatecoin");
            listener.handleRequestResult(0, 40, retCode, jsonArray);
        }
    }

}
