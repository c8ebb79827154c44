/*
 * Makes the activity's retry view visible on the UI thread after a request error or lost
 * connection; tapping it re-runs the request.
 */
package jb.activity.mbook.business.bookcoupons;

import android.view.View;

class ShowNetFailTask implements Runnable {

    final BookCouponsRecordActivity activity;

    ShowNetFailTask(BookCouponsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.netFailView.setVisibility(View.VISIBLE);
    }
}
