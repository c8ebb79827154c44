/*
 * Handles the reply page's send button. Input that is blank after spaces and newlines are stripped
 * is refused, and anything else is sent.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class SendReplyClickListener implements View.OnClickListener {
    final CommentReplyActivity activity;

    SendReplyClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String content = activity.getInputText();
        // Example: an input of only spaces strips to "", so it is cleared, send is disabled and a
        // toast is shown.
        if (content == null || "".equals(content)) {
            activity.sendButton.setEnabled(false);
            activity.inputEdit.setText(null);
            ToastUtil.showToast(activity.activity, activity.getString(R.string.bookcommentpager_1), Toast.LENGTH_SHORT);
            return;
        }
        // The stripped text is what gets sent, so inner spaces and newlines are removed from the
        // comment too.
        activity.sendComment(content);
    }
}
