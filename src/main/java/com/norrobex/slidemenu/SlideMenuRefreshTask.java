/*
 * Runnable that updates the menu view's user info and then refreshes its list, in that order.
 */
package com.norrobex.slidemenu;

class SlideMenuRefreshTask implements Runnable {
    final BookShelfSlideMenuView menuView;

    SlideMenuRefreshTask(BookShelfSlideMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void run() {
        menuView.updateUserInfo();
        menuView.refreshList();
    }
}
