/*
 * Forwards the raw reply as request type 29 under the caller's request id. The timestamp given at
 * construction is appended, boxed as a Long in the varargs array, so the listener receives it next
 * to the reply. Nothing is sent when the listener or the reply is null.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class TimedResponseForwarder extends BaseJsonHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;
    private final long requestId;
    private final long codeCheckTime;

    TimedResponseForwarder(AccountRequester requester, NetRequestListener aListener, long aRequestId, long timeStamp) {
        owner = requester;
        listener = aListener;
        requestId = aRequestId;
        codeCheckTime = timeStamp;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null && content != null) {
            listener
                    .handleRequestResult(requestId, 29, retCode, content, codeCheckTime);
        }
    }

}
