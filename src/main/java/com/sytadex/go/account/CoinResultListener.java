/*
 * Network callback that copies the "coin" value of a JSONObject result onto the control's
 * accountData and then wakes every thread waiting on the shared lock object.
 */
package com.sytadex.go.account;

import com.sytadex.go.account.net.NetRequestListener;
import com.sytadex.go.account.util.Logger;

import org.json.JSONObject;

class CoinResultListener implements NetRequestListener {
    final AccountControl control;
    private final Object lock;

    CoinResultListener(AccountControl control, Object lock) {
        this.control = control;
        this.lock = lock;
    }

    @Override
    public void handleRequestResult(long requestId, int requestType, int resultCode, Object... params) {
        if (resultCode == 1 && params[0] != null) {
            JSONObject result = (JSONObject) params[0];
            // optInt yields 0 when the result has no "coin" entry, so a missing value reads as
            // zero coins.
            this.control.accountData.setCoin(result.optInt("coin"));
            Logger.logInfo(null, result.toString());
        }
        // Runs whatever the result code, so a waiting caller is released even when the request
        // failed.
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
