/*
 * Handles pull-up on the reply page by loading the page after the last result.
 */
package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

class LoadMoreListener implements SwipeRefreshLayout.OnLoadListener {
    final CommentReplyActivity activity;

    LoadMoreListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    public void onLoad() {
        // Example: a last result on page 2 loads page 3. lastResult must be set before pull-up is
        // possible.
        activity.loadComments(activity.lastResult.getCurrentPage() + 1);
    }
}
