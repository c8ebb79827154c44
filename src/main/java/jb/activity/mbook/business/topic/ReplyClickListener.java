/*
 * Forwards a reply button tap to the adapter's CommentClickListener with the reply type code and
 * the row position fixed when the row was bound.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    ReplyClickListener(CommentAdapter commentAdapter, int i) {
        this.adapter = commentAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the tap is ignored.
        if (adapter.listener != null) {
            // click type: reply
            adapter.listener.onClick(2105376, position);
        }
    }

    private final int position;
    final CommentAdapter adapter;
}
