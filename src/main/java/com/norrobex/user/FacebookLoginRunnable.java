/*
 * Runs on the UI thread after a Facebook profile has been saved. It shows the login progress view
 * and sends a number login whose account is "facebook" followed by the stored facebook_id, which
 * falls back to empty if none is stored.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.setting2.LocalSettingStore;

class FacebookLoginRunnable implements Runnable {
    final FacebookDialogListener listener;

    FacebookLoginRunnable(FacebookDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.loginView.progressView.setVisibility(View.VISIBLE);
        this.listener.loginView.buildNumberLoginRequest("facebook" + LocalSettingStore.getInstance().getString("facebook_id", "")).execute();
    }
}
