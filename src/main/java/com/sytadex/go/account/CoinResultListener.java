package com.sytadex.go.account;

import com.sytadex.go.account.net.NetRequestListener;
import com.sytadex.go.account.util.Logger;

import org.json.JSONObject;

class CoinResultListener implements NetRequestListener {
    final AccountControl control;
    private final Object lock;

    CoinResultListener(AccountControl ac, Object lock) {
        this.control = ac;
        this.lock = lock;
    }

    @Override
    public void handleRequestResult(long requestId, int requestType, int requestResult, Object... datas) {
        if (requestResult == 1 && datas[0] != null) {
            JSONObject result = (JSONObject) datas[0];
            this.control.accountData.setCoin(result.optInt("coin"));
            Logger.logInfo(null, result.toString());
        }
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
