/*
 * Reads portraiturl from the reply and forwards it as request type 40 with request id 0, with 0
 * placed before the url. optString supplies its default when the key is missing. Nothing is sent
 * without a listener or a reply.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class PortraitUrlResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    PortraitUrlResponseHandler(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null && content != null) {
            String url = content.optString("portraiturl");
            listener.handleRequestResult(0, 40, retCode, 0, url);
        }
    }

}
