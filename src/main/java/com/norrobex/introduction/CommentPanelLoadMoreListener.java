/*
 * On a pull-up load, hides the keyboard and asks the panel for the page after commentResult's
 * current page. commentResult must therefore be set before the first load-more.
 */
package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

import com.norrobex.util.SystemUtil;

/**
 * 加载更多监听器
 */
class CommentPanelLoadMoreListener implements SwipeRefreshLayout.OnLoadListener {
    final CommentPanel owner;

    CommentPanelLoadMoreListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onLoad() {
        SystemUtil.hideKeyboard(owner.activity);
        owner.loadPage(owner.commentResult.getCurrentPage() + 1);
    }
}
