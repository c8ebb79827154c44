/*
 * Hides the grade screen's tip view and then closes the activity's dialog with id 69905, as one
 * Runnable step.
 */
package com.norrobex.user;

import android.view.View;

class GradeHideDialogRunnable implements Runnable {
    final UserGradeActivity activity;

    GradeHideDialogRunnable(UserGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.tipView.setVisibility(View.GONE);
        this.activity.closeDialog(69905);
    }
}
