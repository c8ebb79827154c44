/*
 * Forwards the normalized status and the whole reply as request type 24 with request id 0. The
 * reply is passed even on failure and may be null.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ProfileResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    ProfileResponseHandler(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {
            listener.handleRequestResult(0, 24, retCode, content);
        }
    }

}
