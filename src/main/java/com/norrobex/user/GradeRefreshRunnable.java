/*
 * Runnable whose only action is calling refresh() on the given UserGradeActivity.
 */
package com.norrobex.user;

class GradeRefreshRunnable implements Runnable {
    final UserGradeActivity activity;

    GradeRefreshRunnable(UserGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refresh();
    }
}
