/*
 * Load-more listener that ignores the page number and simulates a click on the footer view. The
 * footer has the activity as its RequestClickListener, which loads the page at pageIndex.
 */
package jb.activity.mbook.business.topic;

import com.norrobex.view.ListViewExt;

class TopicListLoadMoreListener implements ListViewExt.LoadMoreListener
{
    final TopicActivity topicActivity;

    TopicListLoadMoreListener(TopicActivity topicActivity)
    {
        this.topicActivity = topicActivity;
    }

    public void onLoadMore(int currentPage)
    {
        topicActivity.footerView.onClick(topicActivity.footerView);
    }
}
