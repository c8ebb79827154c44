package com.norrobex.msgcenter;

class EmptyStateRunnable implements Runnable {
    final BookMsgCenterActivity activity;

    EmptyStateRunnable(BookMsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE and 0 is View.VISIBLE. A tab with a missing or empty list shows
        // no-record, while a tab with data is left as RefreshAdaptersRunnable set it.
        if (this.activity.publishListView == null || this.activity.publishList == null || this.activity.publishList.size() <= 0) {
            this.activity.publishLoading.setVisibility(8);
            this.activity.publishNetFail.setVisibility(8);
            this.activity.publishNotRecord.setVisibility(0);
        }
        if (this.activity.replyListView == null || this.activity.replyList == null || this.activity.replyList.size() <= 0) {
            this.activity.replyLoading.setVisibility(8);
            this.activity.replyNetFail.setVisibility(8);
            this.activity.replyNotRecord.setVisibility(0);
        }
    }
}
