/*
 * Forwards the status and the raw reply as request type 1 under the request id captured at
 * construction. The other forwarders pass id 0, which RequestListenerRegistry ignores; this id
 * lets the registry route the result to one listener.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class RequestIdResponseForwarder extends BaseJsonHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;
    private final long requestId;

    RequestIdResponseForwarder(AccountRequester requester, NetRequestListener aListener, long aRequestId) {
        owner = requester;
        listener = aListener;
        requestId = aRequestId;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {
            listener.handleRequestResult(requestId, 1, retCode, content);
        }
    }

}
