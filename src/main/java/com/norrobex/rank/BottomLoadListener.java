/*
 * Turns the list's load-more callback into a click on the footer view when the state is 2; any
 * other state does nothing.
 */
package com.norrobex.rank;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class BottomLoadListener implements
		ListViewExt.LoadMoreListener {
	private final ListViewBottom bottom;
	final BookRankActivity activity;

	BottomLoadListener(BookRankActivity pfp, ListViewBottom bottom) {
		activity = pfp;
		this.bottom = bottom;
	}

	@Override
	public void onLoadMore(int state) {
		if (state == 2) {
			bottom.onClick(bottom);
		}
	}
}
