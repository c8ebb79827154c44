/*
 * Forwards a praise button tap to the adapter's CommentClickListener with the praise type code and
 * the row position captured when the row was bound.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

class PraiseClickListener implements View.OnClickListener {

    PraiseClickListener(CommentAdapter commentAdapter, int i) {
        this.adapter = commentAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped while no listener is set.
        if (adapter.listener != null) {
            // click type: praise
            adapter.listener.onClick(1052688, position);
        }
    }

    private final int position;
    final CommentAdapter adapter;
}
