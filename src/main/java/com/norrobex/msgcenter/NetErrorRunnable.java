/*
 * Switches both comment tabs from loading or empty to the retry view. The notification tab is left
 * to MsgPageLoader, which handles its own errors.
 */
package com.norrobex.msgcenter;

import android.view.View;

class NetErrorRunnable implements Runnable {
    final BookMsgCenterActivity activity;

    NetErrorRunnable(BookMsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.replyLoading.setVisibility(View.GONE);
        this.activity.publishLoading.setVisibility(View.GONE);
        this.activity.replyNotRecord.setVisibility(View.GONE);
        this.activity.publishNotRecord.setVisibility(View.GONE);
        this.activity.replyNetFail.setVisibility(View.VISIBLE);
        this.activity.publishNetFail.setVisibility(View.VISIBLE);
    }
}
