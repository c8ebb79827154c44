/*
 * Forwards a load-more event from the book list to the footer view's click handler, as if the
 * footer were tapped. Only status 2 does this; every other status is ignored.
 */
package com.norrobex.topic;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class BookTopicItemLoadMoreListener implements ListViewExt.LoadMoreListener
{
	final BookTopicItemActivity activity;
	private final ListViewBottom bottom;

	BookTopicItemLoadMoreListener(BookTopicItemActivity activity, ListViewBottom bottom)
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
