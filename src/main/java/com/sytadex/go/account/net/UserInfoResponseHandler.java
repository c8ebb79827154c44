/*
 * Takes the user object from a successful reply and sends it with the status as request type 16
 * with request id 0, followed by null. For a status other than 1, a null reply or a missing user
 * key, the listener is still called, with null user data.
 */
package com.sytadex.go.account.net;

import org.json.JSONObject;

class UserInfoResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;

    UserInfoResponseHandler(AccountRequester requester, NetRequestListener aListener) {
        owner = requester;
        listener = aListener;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {
            JSONObject userData = null;
            if (retCode == HttpErrorDefine.REMOTE_ERROR_NON && content != null) {
                userData = content.optJSONObject("user");
            }
            listener.handleRequestResult(0, 16, retCode, userData, null);
        }
    }

}
