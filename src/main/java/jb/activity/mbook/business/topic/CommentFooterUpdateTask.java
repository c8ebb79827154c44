/*
 * Runnable that keeps the load-more footer, set to state 1, while pageIndex is below the total
 * page count, and removes the footer once every page has been loaded.
 */
package jb.activity.mbook.business.topic;

class CommentFooterUpdateTask implements Runnable
{
    final TopicActivity activity;

    CommentFooterUpdateTask(TopicActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        if (activity.pageIndex < activity.commentPage.getTotalPages())
            activity.footerView.setState(1);
        else
            activity.listView.removeFooterView(activity.footerView);
    }
}
