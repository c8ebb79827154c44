/*
 * Forwards a load-more event from the topic list to the footer view's click handler, as if the
 * footer were tapped. Only status 2 does this; every other status is ignored.
 */
package com.norrobex.topic;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class BookTopicLoadMoreListener implements ListViewExt.LoadMoreListener
{
	final BookTopicActivity activity;
	private final ListViewBottom bottom;

	BookTopicLoadMoreListener(BookTopicActivity activity, ListViewBottom bottom)
	{
		this.activity = activity;
		this.bottom = bottom;
	}

	@Override
	public void onLoadMore(int status)
	{
		if (status == 2)
		{
			bottom.onClick(bottom);
		}
	}
}
