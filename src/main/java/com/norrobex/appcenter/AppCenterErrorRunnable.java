/*
 * Posted to the UI thread by AppCenterLoader when a request fails, so the loader shows its
 * network-error view.
 */
package com.norrobex.appcenter;

class AppCenterErrorRunnable implements Runnable {
    final AppCenterLoader loader;

    AppCenterErrorRunnable(AppCenterLoader appCenterLoader) {
        this.loader = appCenterLoader;
    }

    @Override
    public void run() {
        this.loader.showNetError();
    }
}
