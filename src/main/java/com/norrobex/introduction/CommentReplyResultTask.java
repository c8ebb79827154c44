/*
 * Runnable that restores panel state after a comment request fails, chosen by the request's
 * function id. 4572 re-enables the send button and shows a reply-failure toast. 4573 sets
 * canComment back to true. 4574 reverts the oldest pending applaud. Any other id does nothing.
 */
package com.norrobex.introduction;

import android.widget.Toast;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.util.ToastUtil;

/**
 * 评论相关请求失败时的处理任务
 */
class CommentReplyResultTask implements Runnable {
    final CommentPanel owner;
    private final BaseRequest request;

    CommentReplyResultTask(CommentPanel owner, BaseRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        switch (request.getFunId()) {
            case 4572:
                owner.sendButton.setEnabled(true);
                ToastUtil.showToast(owner.activity, R.string.introduction_txt_comment_reply_failure, Toast.LENGTH_SHORT);
                break;

            case 4573:
                owner.canComment = true;
                break;

            case 4574:
                // PraiseClickListener.onAgree appends to pendingComments in send order, so the
                // first entry is treated as the comment whose applaud failed. The adapter is told
                // to cancel the agree for that key, and then the entry is removed.
                if (owner.pendingComments.size() > 0) {
                    BookComment c = owner.pendingComments.get(0);
                    owner.adapter.onCommentCancelAgree(c.getKey());
                    owner.pendingComments.remove(0);
                    ToastUtil.showToast(
                            owner.activity,
                            R.string.introduction_txt_comment_applaud_failure, Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }
}
