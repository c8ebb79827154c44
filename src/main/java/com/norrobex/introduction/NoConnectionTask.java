/*
 * On the comment panel, shows the network-error toast and undoes the optimistic state for the
 * failed request. Send requests free the send button, and applaud requests clear the oldest
 * pending applaud.
 */
package com.norrobex.introduction;

import android.widget.Toast;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.util.ToastUtil;

class NoConnectionTask implements Runnable {
    final CommentPanel owner;
    private final BaseRequest request;

    NoConnectionTask(CommentPanel owner, BaseRequest request) {
        this.owner = owner;
        this.request = request;
    }

    public void run() {
        ToastUtil.showToast(this.owner.activity, R.string.net_error_tip, Toast.LENGTH_SHORT);
        switch (this.request.getFunId()) {
            case 4572:
                this.owner.sendButton.setEnabled(true);
                return;
            case 4574:
                // The queue is read in order, so the head is taken to belong to this failed
                // request. An empty queue means there is nothing to undo.
                if (this.owner.pendingComments.size() > 0) {
                    BookComment comment = this.owner.pendingComments.get(0);
                    // Undo goes through the adapter using the comment's key before the entry is
                    // dropped.
                    this.owner.adapter.finishApplaud(comment.getKey());
                    this.owner.pendingComments.remove(0);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
