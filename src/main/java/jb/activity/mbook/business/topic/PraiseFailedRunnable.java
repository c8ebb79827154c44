/*
 * Hides the loading view and shows a short fixed toast that says the praise failed.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

import com.norrobex.util.ToastUtil;

class PraiseFailedRunnable implements Runnable {

    PraiseFailedRunnable(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        ToastUtil.showShortToast(activity, "点赞失败, 请稍后重试!!");
    }

    final TopicActivity activity;
}
