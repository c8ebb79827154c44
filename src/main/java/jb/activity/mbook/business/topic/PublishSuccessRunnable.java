/*
 * Shows a short fixed success toast on the topic screen and leaves the loading view as it is.
 */
package jb.activity.mbook.business.topic;

import com.norrobex.util.ToastUtil;

class PublishSuccessRunnable implements Runnable {
    PublishSuccessRunnable(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void run() {
        ToastUtil.showShortToast(activity, "发表成功!!");
    }

    final TopicActivity activity;
}
