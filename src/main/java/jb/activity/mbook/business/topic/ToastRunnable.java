/*
 * Hides the loading view, then shows as a short toast the message that was fixed when this
 * runnable was built.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

import com.norrobex.util.ToastUtil;

class ToastRunnable implements Runnable {
    ToastRunnable(TopicActivity topicActivity, String message) {
        this.activity = topicActivity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        ToastUtil.showShortToast(activity, message);
    }

    private final String message;
    final TopicActivity activity;
}
