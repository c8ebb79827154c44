/*
 * Forwards the status and the raw reply to the listener as request type 5 with request id 0.
 * Nothing is sent when no listener was given.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ServerResponseForwarder extends BaseJsonHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    ServerResponseForwarder(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {
            listener.handleRequestResult(0, 5, retCode, content);
        }
    }

}
