package com.norrobex.user;

class HideFindPwPhoneLoadingTask implements Runnable {
    final FindPwPhoneView owner;

    HideFindPwPhoneLoadingTask(FindPwPhoneView findpwview) {
        owner = findpwview;
    }

    /**
     * Runs on every finish, after success or error. 8 is View.GONE.
     */
    public void run() {
        owner.loadingView.setVisibility(8);
    }
}
