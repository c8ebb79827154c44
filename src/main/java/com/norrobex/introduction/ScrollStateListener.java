/*
 * Shows or hides the comment input bar as the refresh layout's scroll state changes. Reaching
 * BOTTOM plays outAnimation and hides both the bar and the keyboard. Any other new state shows the
 * bar with inAnimation.
 */
package com.norrobex.introduction;

import android.view.View;

import jb.activity.mbook.widget.SwipeRefreshLayout;

import com.norrobex.util.SystemUtil;

/**
 * 滚动状态监听器
 */
class ScrollStateListener implements SwipeRefreshLayout.OnScrollStateListener {
    final CommentPanel owner;

    ScrollStateListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(SwipeRefreshLayout sw, SwipeRefreshLayout.ScrollState oldstate, SwipeRefreshLayout.ScrollState newstate) {
        switch (newstate) {
            case BOTTOM:
                // 滚动到底部
                owner.inputBar.startAnimation(owner.outAnimation);
                owner.inputBar.setVisibility(View.GONE);
                SystemUtil.hideKeyboard(owner.activity);
                break;
            default:
                // A change that starts from NULL does not show the bar, so the first state report
                // leaves the bar as it was.
                if (oldstate != SwipeRefreshLayout.ScrollState.NULL) {
                    owner.inputBar.setVisibility(View.VISIBLE);
                    owner.inputBar.startAnimation(owner.inAnimation);
                }
                break;
        }
    }
}
