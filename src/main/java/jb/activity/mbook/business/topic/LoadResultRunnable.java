/*
 * Logs the request's status code, hides the loading view and reacts by request tag. A comment page
 * sets the footer to state 2, the topic page shows the network failure view, and a comment publish
 * shows the toast and enables the publish button again. Any other tag only shows the toast.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.LogUtil;
import com.norrobex.util.ToastUtil;

class LoadResultRunnable implements Runnable {

    LoadResultRunnable(TopicActivity topicActivity, BaseRequest baseRequest) {
        this.activity = topicActivity;
        this.response = baseRequest;
    }

    @Override
    public void run() {
        LogUtil.log("TopicActivity", response.getStatusCode());
        activity.loadingView.setVisibility(View.GONE);
        if (response.getTag().equals("topic_comment_data")) {
            activity.footerView.setState(2);
        } else if (response.getTag().equals("topic_page_data")) {
            activity.netFailView.setVisibility(View.VISIBLE);
        } else if (response.getTag().equals("topic_deliver_comment")) {
            ToastUtil.showShortToast(activity, R.string.net_error_tip);
            activity.publishButton.setEnabled(true);
        } else {
            ToastUtil.showShortToast(activity, R.string.net_error_tip);
        }
    }

    private final BaseRequest response;
    final TopicActivity activity;
}
