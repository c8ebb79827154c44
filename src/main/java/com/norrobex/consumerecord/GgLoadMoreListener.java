/*
 * Turns a load-more signal from the first consume page's list into a tap on that page's footer
 * view.
 */
package com.norrobex.consumerecord;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class GgLoadMoreListener implements ListViewExt.LoadMoreListener {
    final BookConsumeRecordActivity activity;
	private final ListViewBottom bottom;

	GgLoadMoreListener(BookConsumeRecordActivity activity,ListViewBottom bottom) {
		this.activity = activity;
        this.bottom = bottom;
	}

	@Override
	public void onLoadMore(int type) {
		// 2: the list may show a new page, so load more
		if (type == 2) {
			// Clicking the footer with itself as the view reuses the footer's own load handling.
			bottom.onClick(bottom);
		}
	}
}
