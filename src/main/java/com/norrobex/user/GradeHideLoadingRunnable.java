/*
 * Closes dialog 69905 on UserGradeActivity and swaps the content view for the loading view. The
 * content is made invisible, so it keeps its layout space. GradeResultUpdater does the reverse
 * when data arrives.
 */
package com.norrobex.user;

import android.view.View;

class GradeHideLoadingRunnable implements Runnable {
    final UserGradeActivity activity;

    GradeHideLoadingRunnable(UserGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.closeDialog(69905);
        this.activity.contentView.setVisibility(View.INVISIBLE);
        this.activity.loadingView.setVisibility(View.VISIBLE);
    }
}
