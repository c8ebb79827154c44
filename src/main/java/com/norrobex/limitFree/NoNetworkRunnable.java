/*
 * Posted by LimitFreeLoader after a failed request to switch its views to the network-error state.
 */
package com.norrobex.limitFree;

class NoNetworkRunnable implements Runnable {

    final LimitFreeLoader loader;

    NoNetworkRunnable(LimitFreeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.showNetError();
    }
}
