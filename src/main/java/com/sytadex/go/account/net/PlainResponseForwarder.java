/*
 * Forwards the status and the raw reply to the listener as request type 7 with request id 0 and a
 * trailing null. Nothing is sent without a listener.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class PlainResponseForwarder extends BaseJsonHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    PlainResponseForwarder(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {

            listener.handleRequestResult(0, 7, retCode, content, null);
        }
    }

}
