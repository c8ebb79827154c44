/*
 * Posted by RecordPageLoader on no-network or request-error callbacks; it calls the loader's
 * showNetError.
 */
package com.norrobex.rechargerecord;

class NotNetRunnable implements Runnable {

    final RecordPageLoader loader;

    NotNetRunnable(RecordPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.showNetError();
    }
}
