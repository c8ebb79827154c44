/*
 * Runs on the loader's handler after a failed request and switches MsgPageLoader to its
 * network-error view.
 */
package com.norrobex.msgcenter;

class MsgLoaderRetryRunnable implements Runnable {
    final MsgPageLoader owner;

    MsgLoaderRetryRunnable(MsgPageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showNetError();
    }
}
