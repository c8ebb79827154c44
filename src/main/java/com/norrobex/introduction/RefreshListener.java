/*
 * Handles pull-down on the reply page by reloading from page 1.
 */
package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CommentReplyActivity activity;

    RefreshListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        activity.loadComments(1);
    }
}
