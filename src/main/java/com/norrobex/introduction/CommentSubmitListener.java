/*
 * Handles a tap on send. Null or empty input disables the send button, clears the field and shows
 * the bookcommentpager_1 toast. Any other text goes to the panel's sendComment.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

/**
 * 评论提交监听器
 */
class CommentSubmitListener implements View.OnClickListener {
    final CommentPanel owner;

    CommentSubmitListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String input = owner.getInputText();
        if (input == null || "".equals(input)) {
            owner.sendButton.setEnabled(false);
            owner.input.setText(null);
            ToastUtil.showToast(owner.activity, v.getResources().getString(R.string.bookcommentpager_1), Toast.LENGTH_SHORT);
        } else {
            owner.sendComment(input);
        }
    }
}
