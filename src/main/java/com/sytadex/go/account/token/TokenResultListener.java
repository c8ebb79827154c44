package com.sytadex.go.account.token;

import com.sytadex.go.account.net.NetRequestListener;

import org.json.JSONObject;

/**
 * Token更新结果处理
 */
class TokenResultListener implements NetRequestListener {

    final TokenUpdateTask owner;

    TokenResultListener(TokenUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleRequestResult(long requestId, int requestType, int resultCode,
            Object... data) {
        // Only result code 1 with a listener set is forwarded; data[0] is then cast to the JSON
        // reply.
        if (resultCode == 1 && this.owner.listener != null) {
            owner.listener.onTokenUpdated((JSONObject) data[0]);
        }
    }

}
