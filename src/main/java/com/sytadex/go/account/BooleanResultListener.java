/*
 * Network callback that stores a boolean result on the control's accountData and then wakes every
 * thread waiting on the shared lock object.
 */
package com.sytadex.go.account;

import com.sytadex.go.account.net.NetRequestListener;

class BooleanResultListener implements NetRequestListener {
    final AccountControl control;
    private final Object lock;

    BooleanResultListener(AccountControl control, Object lock) {
        this.control = control;
        this.lock = lock;
    }

    @Override
    public void handleRequestResult(long requestId, int requestType, int resultCode, Object... params) {
        // The flag is written only when resultCode is 1 and a first parameter is present;
        // otherwise the existing flag is left unchanged.
        if (resultCode == 1 && params[0] != null) {
            boolean result = false;
            try {
                // If the parameter is not a Boolean the cast fails, the error is printed, and the
                // flag is set to false.
                result = ((Boolean) params[0]).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.control.accountData.setResultFlag(result);
        }
        // notifyAll runs on success and failure alike, so a caller waiting on the same lock object
        // is always released.
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
