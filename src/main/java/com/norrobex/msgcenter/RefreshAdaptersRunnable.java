/*
 * Runs on the UI thread after a successful comment response, hiding both loading views and giving
 * each non-empty list to its CommentAdapter.
 */
package com.norrobex.msgcenter;

import android.view.View;

class RefreshAdaptersRunnable implements Runnable {
    final BookMsgCenterActivity activity;

    RefreshAdaptersRunnable(BookMsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.replyLoading.setVisibility(View.GONE);
        this.activity.publishLoading.setVisibility(View.GONE);
        // A null or empty list leaves its adapter untouched, and EmptyStateRunnable, posted next,
        // then shows no-record for that tab.
        if (!(this.activity.replyListView == null || this.activity.replyList == null || this.activity.replyList.size() <= 0)) {
            this.activity.replyAdapter.setDisplayedComments(this.activity.replyList);
            this.activity.replyAdapter.notifyDataSetChanged();
        }
        if (!(this.activity.publishListView == null || this.activity.publishList == null || this.activity.publishList.size() <= 0)) {
            this.activity.publishAdapter.setDisplayedComments(this.activity.publishList);
            this.activity.publishAdapter.notifyDataSetChanged();
        }
    }
}
