/*
 * Empties the comment input box, then redraws the comment list and hides the loading view, using
 * fields the activity must already have set.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

class ClearInputRunnable implements Runnable {
    ClearInputRunnable(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void run() {
        activity.commentInput.setText(null);
        activity.adapter.notifyDataSetChanged();
        activity.loadingView.setVisibility(View.GONE);
    }

    final TopicActivity activity;
}
