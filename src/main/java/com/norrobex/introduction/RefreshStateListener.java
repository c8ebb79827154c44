/*
 * Shows or hides the reply page's input bar as the swipe layout's scroll state changes. Reaching
 * the bottom hides it and the keyboard; any other state shows it.
 */
package com.norrobex.introduction;

import android.view.View;
import com.norrobex.util.SystemUtil;

import jb.activity.mbook.widget.SwipeRefreshLayout;

class RefreshStateListener implements SwipeRefreshLayout.OnScrollStateListener {
    final CommentReplyActivity activity;

    RefreshStateListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(SwipeRefreshLayout layout, SwipeRefreshLayout.ScrollState oldStatus, SwipeRefreshLayout.ScrollState currentStatus) {
        switch (currentStatus) {
            case BOTTOM:
                // The slide-out plays while the view is already GONE, so it may not be seen.
                activity.inputBar.startAnimation(activity.slideOutAnim);
                // GONE, so the bar gives up its space.
                activity.inputBar.setVisibility(View.GONE);
                SystemUtil.hideKeyboard(activity.activity);
                return;
            default:
                // Runs for every state other than BOTTOM, so the slide-in plays again even when
                // the bar is already visible.
                activity.inputBar.setVisibility(View.VISIBLE);
                activity.inputBar.startAnimation(activity.slideInAnim);
                return;
        }
    }
}
