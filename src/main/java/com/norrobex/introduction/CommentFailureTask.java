/*
 * Runs on the reply page after a request fails and undoes that request's optimistic UI change,
 * chosen by the request's function id. Ids not listed are ignored.
 */
package com.norrobex.introduction;

import android.widget.Toast;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class CommentFailureTask implements Runnable {
    final CommentReplyActivity activity;
    private final BaseRequest request;

    CommentFailureTask(CommentReplyActivity activity, BaseRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void run() {
        switch (this.request.getFunId()) {
            // 4572 is the id sendComment-style send requests use, so the send button, disabled
            // while sending, is made usable again.
            case 4572:
                activity.sendButton.setEnabled(true);
                ToastUtil.showToast(activity.activity, R.string.introduction_txt_comment_reply_failure, Toast.LENGTH_SHORT);
                return;
            case 4573:
                // The loading flag is read by CommentListUpdateTask, which then shows the
                // bookcommentpager_3 footer text for a failed first page.
                activity.loading = true;
                return;
            case 4574:
                // Reverts what ApplaudClickListener did before sending.
                activity.comment.setGoodFlag(1);
                activity.comment.setUpCount(activity.comment.getUpCount() - 1);
                // Example: a count of 13 goes back to 12 and shows "12". A count that reaches 0
                // shows the applaud label instead of "0".
                activity.agreeButton.setText(activity.comment.getUpCount() == 0 ? activity.getString(R.string.introduction_txt_comment_applaud) : new StringBuilder(String.valueOf(activity.comment.getUpCount())).toString());
                activity.agreeButton.setEnabled(true);
                ToastUtil.showToast(activity.activity, R.string.introduction_txt_comment_applaud_failure, Toast.LENGTH_SHORT);
                return;
            default:
                return;
        }
    }
}
