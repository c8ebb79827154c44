package com.sytadex.go.account;

import com.sytadex.go.account.net.NetRequestListener;

class BooleanResultListener implements NetRequestListener {
    final AccountControl control;
    private final Object lock;

    BooleanResultListener(AccountControl ac, Object lock) {
        this.control = ac;
        this.lock = lock;
    }

    @Override
    public void handleRequestResult(long taskId, int requestType, int requestResult, Object... datas) {
        if (requestResult == 1 && datas[0] != null) {
            boolean result = false;
            try {
                result = ((Boolean) datas[0]).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.control.accountData.setResultFlag(result);
        }
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
