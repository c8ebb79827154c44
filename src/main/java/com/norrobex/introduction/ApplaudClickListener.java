/*
 * Handles a tap on the reply page's agree button. When commenting is allowed, it raises the shown
 * count and marks the comment before the server answers, then sends the request. Otherwise it
 * shows a login toast.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ApplaudClickListener implements View.OnClickListener {
    final CommentReplyActivity activity;

    ApplaudClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Failure tasks roll these changes back, setting goodFlag to 1 and taking one off the
        // count.
        if (activity.canComment) {
            // Disabled so repeated taps cannot send a second agree before the first is answered.
            activity.agreeButton.setEnabled(false);
            int count = 0;
            try {
                // Non-numeric button text, such as a label shown while the count is zero, fails to
                // parse, so the count starts from 0. Example: text "12" becomes 13, and a label
                // becomes 1.
                count = Integer.parseInt(activity.agreeButton.getText().toString());
            } catch (Exception e) {
            }
            count++;
            activity.agreeButton.setText("" + count);
            activity.agreeButton.startAnimation(activity.zoomUpAnim);
            activity.comment.setGoodFlag(0);
            activity.comment.setUpCount(count);
            activity.sendAgree();
            return;
        }
        ToastUtil.showToast(activity.activity, R.string.introduction_txt_comment_applaud_login, Toast.LENGTH_SHORT);
    }
}
