/*
 * Posted by RecordPageLoader when a request finishes; it only calls the loader's showContent.
 */
package com.norrobex.rechargerecord;

class HideLoadingRunnable implements java.lang.Runnable {

    final RecordPageLoader loader;

    HideLoadingRunnable(RecordPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.showContent();
    }
}
