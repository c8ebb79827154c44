/*
 * Removes the header view currently held in the activity's coverImage field, the one
 * EmptyHeaderRunnable added.
 */
package jb.activity.mbook.business.topic;

class RemoveHeaderRunnable implements Runnable {

    RemoveHeaderRunnable(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void run() {
        activity.listView.removeHeaderView(activity.coverImage);
    }

    final TopicActivity activity;
}
