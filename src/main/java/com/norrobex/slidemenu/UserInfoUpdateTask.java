/*
 * Applies an account change to the view. Anything that is not an AccountInfo, including null, is
 * shown as logged out, and the list is then refreshed so its rows rebind.
 */
package com.norrobex.slidemenu;

import com.norrobex.account2.AccountInfo;

class UserInfoUpdateTask implements Runnable {
    private final Object info;
    final BookShelfSlideMenuGoView goView;

    UserInfoUpdateTask(BookShelfSlideMenuGoView goView, Object info) {
        this.goView = goView;
        this.info = info;
    }

    @Override
    public void run() {
        if (this.info == null || !(this.info instanceof AccountInfo)) {
            goView.updateUserInfo(null);
        } else {
            AccountInfo logInfo = (AccountInfo) this.info;
            goView.updateUserInfo(logInfo);
        }
        goView.refreshList();
    }
}
