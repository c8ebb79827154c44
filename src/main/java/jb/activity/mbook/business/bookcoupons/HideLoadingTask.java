/*
 * Hides the activity's loading view; BookCouponsRecordActivity posts it to the UI thread when its
 * request finishes.
 */
package jb.activity.mbook.business.bookcoupons;

import android.view.View;

class HideLoadingTask implements Runnable {

    final BookCouponsRecordActivity activity;

    HideLoadingTask(BookCouponsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingView.setVisibility(View.GONE);
    }
}
