package com.norrobex.user;

class HideLoadingTask2 implements Runnable {
    final FindPwPhoneView owner;

    HideLoadingTask2(FindPwPhoneView findpwview) {
        owner = findpwview;
    }

    /**
     * Runs on every finish, after success or error. 8 is View.GONE.
     */
    public void run() {
        owner.loadingView.setVisibility(8);
    }
}
