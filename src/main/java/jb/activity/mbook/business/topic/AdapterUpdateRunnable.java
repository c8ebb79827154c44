/*
 * Hands a parsed comment page to the topic screen's adapter: the hot and latest lists are added,
 * the list is redrawn and the loading view is hidden.
 */
package jb.activity.mbook.business.topic;

import android.view.View;

class AdapterUpdateRunnable implements Runnable {

    AdapterUpdateRunnable(TopicActivity topicActivity, CommentPageResult commentPageResult) {
        this.activity = topicActivity;
        this.page = commentPageResult;
    }

    @Override
    public void run() {
        // A null page leaves the adapter and the loading view untouched.
        if (page != null) {
            activity.adapter.addComments(page.getHotComments(), page.getLatestComments());
            activity.adapter.notifyDataSetChanged();
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    private final CommentPageResult page;
    final TopicActivity activity;
}
