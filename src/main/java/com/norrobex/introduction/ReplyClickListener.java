/*
 * Registered as an agree callback, but it puts the panel into reply mode for the tapped comment.
 * The hint becomes the reply prefix plus the comment's display content, and commentKey and
 * commentId record the target. The input then gets focus, the refresh layout scrolls to the top
 * and the keyboard opens.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.Button;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.util.SystemUtil;

import jb.activity.mbook.widget.SwipeRefreshLayout;

/**
 * 评论回复点击监听器
 */
class ReplyClickListener implements CommentListAdapter.CommentAgreeCallback {
    final CommentPanel owner;

    ReplyClickListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAgree(Button agreeBtn, BookComment comment) {
        owner.replyMode = true;
        if (owner.input.getText() == null || "".equals(owner.input.getText().toString())) {
            // 输入框为空时显示取消按钮，隐藏发送按钮
            owner.cancelButton.setVisibility(View.VISIBLE);
            owner.sendButton.setVisibility(View.GONE);
        }
        // Choosing a different comment clears any draft, while tapping the same comment again
        // keeps it. This check has to run before commentKey is overwritten below.
        if (owner.commentKey != comment.getKey()) {
            owner.input.setText("");
        }
        owner.input.setHint(owner.activity.getString(R.string.introduction_txt_comment_reply)
                + comment.getDisplayContent() + ":");
        owner.commentKey = comment.getKey();
        owner.commentId = comment.getId();
        owner.input.requestFocus();
        owner.refreshLayout.setScrollState(SwipeRefreshLayout.ScrollState.TOP, true);
        SystemUtil.showKeyboard(owner.activity, owner.input);
    }
}
