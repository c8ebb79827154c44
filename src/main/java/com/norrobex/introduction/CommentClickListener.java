/*
 * Routes taps from comment rows to the list adapter. Agree taps carry the row position in the
 * view's tag, and every other tapped view is taken as a reply button carrying its BookComment. A
 * user who is not logged in only gets a toast for either action.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.util.ToastUtil;

class CommentClickListener implements View.OnClickListener {
    final CommentListAdapter holder;
    /**
     * Login state is fixed when the listener is built and is not re-read on each tap.
     */
    private final boolean loggedIn;
    private final Context context;

    CommentClickListener(CommentListAdapter holder, boolean loggedIn, Context context) {
        this.holder = holder;
        this.loggedIn = loggedIn;
        this.context = context;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introduction_vpc_btn_agree:
                if (this.loggedIn) {
                    // The position tag indexes commentList, so the tag must be refreshed whenever
                    // a row is rebound to a different position.
                    int position = ((Integer) v.getTag()).intValue();
                    this.holder.applyAgree((Button) v, this.holder.commentList.get(position), position);
                    return;
                }
                ToastUtil.showToast(this.context, R.string.introduction_txt_comment_applaud_login, Toast.LENGTH_SHORT);
                return;
            // Any id other than the agree button falls here. The view must then be a Button whose
            // tag is a BookComment, or the casts throw.
            default:
                if (this.loggedIn) {
                    this.holder.dispatchReply((Button) v, (BookComment) v.getTag());
                    return;
                }
                ToastUtil.showToast(this.context, R.string.introduction_txt_comment_reply_login, Toast.LENGTH_SHORT);
                return;
        }
    }
}
