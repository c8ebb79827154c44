/*
 * On pull-down refresh, hides the keyboard and reloads comments from page 1. It goes through the
 * same loadPage path as load-more.
 */
package com.norrobex.introduction;

import jb.activity.mbook.widget.SwipeRefreshLayout;

import com.norrobex.util.SystemUtil;

/**
 * 下拉刷新监听器
 */
class CommentPanelRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CommentPanel owner;

    CommentPanelRefreshListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        SystemUtil.hideKeyboard(owner.activity);
        owner.loadPage(1);
    }
}
