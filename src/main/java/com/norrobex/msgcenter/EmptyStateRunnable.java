package com.norrobex.msgcenter;

import android.view.View;

class EmptyStateRunnable implements Runnable {
    final BookMsgCenterActivity activity;

    EmptyStateRunnable(BookMsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A tab with a missing or empty list shows
        // no-record, while a tab with data is left as RefreshAdaptersRunnable set it.
        if (this.activity.publishListView == null || this.activity.publishList == null || this.activity.publishList.size() <= 0) {
            this.activity.publishLoading.setVisibility(View.GONE);
            this.activity.publishNetFail.setVisibility(View.GONE);
            this.activity.publishNotRecord.setVisibility(View.VISIBLE);
        }
        if (this.activity.replyListView == null || this.activity.replyList == null || this.activity.replyList.size() <= 0) {
            this.activity.replyLoading.setVisibility(View.GONE);
            this.activity.replyNetFail.setVisibility(View.GONE);
            this.activity.replyNotRecord.setVisibility(View.VISIBLE);
        }
    }
}
