/*
 * Handles a request error on the topic screen by branching on the request's tag. A comment-page
 * load sets the footer to state 2. A comment publish shows the network error toast and enables the
 * publish button again so the user can retry. Any other request only shows the toast.
 */
package jb.activity.mbook.business.topic;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class CommentErrorRunnable implements Runnable {

    CommentErrorRunnable(TopicActivity topicActivity, BaseRequest baseRequest) {
        this.activity = topicActivity;
        this.response = baseRequest;
    }

    @Override
    public void run() {
        if (response.getTag().equals("topic_comment_data"))
            activity.footerView.setState(2);
        else if (response.getTag().equals("topic_deliver_comment")) {
            ToastUtil.showShortToast(activity, R.string.net_error_tip);
            activity.publishButton.setEnabled(true);
        } else {
            ToastUtil.showShortToast(activity, R.string.net_error_tip);
        }
    }

    private final BaseRequest response;
    final TopicActivity activity;
}
