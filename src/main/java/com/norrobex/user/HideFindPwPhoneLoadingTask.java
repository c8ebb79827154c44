package com.norrobex.user;

import android.view.View;

class HideFindPwPhoneLoadingTask implements Runnable {
    final FindPwPhoneView owner;

    HideFindPwPhoneLoadingTask(FindPwPhoneView owner) {
        this.owner = owner;
    }

    /**
     * Runs on every finish, after success or error.
     */
    public void run() {
        owner.loadingView.setVisibility(View.GONE);
    }
}
