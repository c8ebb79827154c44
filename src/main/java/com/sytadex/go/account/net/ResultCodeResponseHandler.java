/*
 * Reads the integer res from a successful reply and sends it with the status as request type 27
 * with request id 0. res stays 0 when the status is not 1, the reply is null or the key is
 * missing, so a 0 alone does not show success.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class ResultCodeResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    ResultCodeResponseHandler(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {
            int res = 0;
            if (retCode == HttpErrorDefine.REMOTE_ERROR_NON && content != null) {
                res = content.optInt("res");
            }
            listener.handleRequestResult(0, 27, retCode, res);
        }
    }

}
