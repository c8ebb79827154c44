/*
 * Receives two broadcasts for a BookIntroductionActivity. "broadcast_buy" refreshes the activity's
 * content view when the bookid parsed from the broadcast url matches that view's bookId. "br_pid"
 * stores the broadcast pid in the activity's pendingAction.
 */
package com.norrobex.introduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.util.UrlParams;

/**
 * 广播接收器 - 处理购买结果和 pid 更新
 */
class BookIntroReceiver extends BroadcastReceiver {
    final BookIntroductionActivity activity;

    BookIntroReceiver(BookIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("broadcast_buy".equals(action)) {
        	int bookId = UrlParams.getInt(intent.getStringExtra("url"), "bookid");
            // contentView can be null, so a purchase broadcast that arrives before it exists is
            // dropped.
            if (activity.contentView != null) {
                if (activity.contentView.bookId == bookId) {
                    activity.contentView.refreshAll();
                }
            }
        } else if ("br_pid".equals(action)) {
            activity.pendingAction = intent.getStringExtra("pid");
        }
    }
}
