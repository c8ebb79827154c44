/*
 * Leaves reply mode. The cancel button is hidden, the send button is shown, replyMode is cleared,
 * the input hint goes back to the normal content hint, and the keyboard is hidden.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.SystemUtil;

/**
 * 回复取消监听器
 */
class ReplyCancelListener implements View.OnClickListener {
    final CommentPanel owner;

    ReplyCancelListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cancelButton.setVisibility(View.GONE);
        owner.sendButton.setVisibility(View.VISIBLE);
        owner.replyMode = false;
        owner.input.setHint(R.string.introduction_textHint_content);
        SystemUtil.hideKeyboard(owner.activity);
    }
}
