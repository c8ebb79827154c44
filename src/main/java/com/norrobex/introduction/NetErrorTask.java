/*
 * On the reply page, shows the network-error toast for a failed request and then undoes the change
 * that request made in the UI. Send requests free the send button, and agree requests restore the
 * count and button. Other ids only get the toast.
 */
package com.norrobex.introduction;

import android.widget.Toast;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class NetErrorTask implements Runnable {
    final CommentReplyActivity activity;
    private final BaseRequest request;

    NetErrorTask(CommentReplyActivity activity, BaseRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void run() {
        ToastUtil.showToast(activity.activity, R.string.net_error_tip, Toast.LENGTH_SHORT);
        switch (this.request.getFunId()) {
            case 4572:
                activity.sendButton.setEnabled(true);
                return;
            case 4574:
                // Mirrors the rollback in CommentFailureTask, but shows no applaud-failure toast,
                // since the network toast is already shown.
                activity.comment.setGoodFlag(1);
                activity.comment.setUpCount(activity.comment.getUpCount() - 1);
                // Example: 13 goes back to 12. At 0 the applaud label is shown instead of a
                // number.
                activity.agreeButton.setText(activity.comment.getUpCount() == 0 ? activity.getString(R.string.introduction_txt_comment_applaud) : new StringBuilder(String.valueOf(activity.comment.getUpCount())).toString());
                activity.agreeButton.setEnabled(true);
                return;
            default:
                return;
        }
    }
}
