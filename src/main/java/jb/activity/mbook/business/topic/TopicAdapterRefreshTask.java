/*
 * Runnable that tells the comment adapter its data changed, so the list redraws.
 */
package jb.activity.mbook.business.topic;

class TopicAdapterRefreshTask implements Runnable
{
    final TopicActivity activity;

    TopicAdapterRefreshTask(TopicActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.adapter.notifyDataSetChanged();
    }
}
