package com.norrobex.user;

class HideLoadingTask2 implements Runnable {
    final FindPWView owner;

    HideLoadingTask2(FindPWView findpwview) {
        owner = findpwview;
    }

    /**
     * Runs on every finish, after success or error. 8 is View.GONE.
     */
    public void run() {
        owner.loadingView.setVisibility(8);
    }
}
