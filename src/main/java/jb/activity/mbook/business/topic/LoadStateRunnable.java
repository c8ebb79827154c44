/*
 * Sets the list footer to state 3; the activity is its only input.
 */
package jb.activity.mbook.business.topic;

class LoadStateRunnable implements Runnable {
    LoadStateRunnable(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void run() {
        activity.footerView.setState(3);
    }

    final TopicActivity activity;
}
