/*
 * Redraws the comment list from the adapter's current lists and hides the loading view, so changes
 * already made to those lists appear.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

class NotifyAdapterRunnable implements Runnable {

    NotifyAdapterRunnable(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        activity.loadingView.setVisibility(View.GONE);
    }

    final TopicActivity activity;
}
