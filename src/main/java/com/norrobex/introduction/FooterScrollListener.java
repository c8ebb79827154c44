/*
 * Forwards the list's load-more signal to the adapter. State 2 is handled exactly like a tap on
 * the footer view, and other states are ignored.
 */
package com.norrobex.introduction;

import com.norrobex.view.ListViewExt;

/**
 * Footer 加载更多监听器
 */
class FooterScrollListener implements ListViewExt.LoadMoreListener {
    final ShortCommentAdapter owner;

    FooterScrollListener(ShortCommentAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore(int state) {
        if (state == 2) {
            owner.footerView.onClick(owner.footerView);
        }
    }
}
