package com.norrobex.msgcenter;

class NetErrorRunnable implements Runnable {
    final BookMsgCenterActivity activity;

    NetErrorRunnable(BookMsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both comment tabs switch to the retry view. No-record is hidden so the two states never
        // overlap.
        this.activity.replyLoading.setVisibility(8);
        this.activity.publishLoading.setVisibility(8);
        this.activity.replyNotRecord.setVisibility(8);
        this.activity.publishNotRecord.setVisibility(8);
        this.activity.replyNetFail.setVisibility(0);
        this.activity.publishNetFail.setVisibility(0);
    }
}
