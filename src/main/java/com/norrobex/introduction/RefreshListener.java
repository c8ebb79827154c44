package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.d {
    final CommentReplyActivity activity;

    RefreshListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    /**
     * A pull-to-refresh always reloads from page 1.
     */
    public void a() {
        activity.loadComments(1);
    }
}
