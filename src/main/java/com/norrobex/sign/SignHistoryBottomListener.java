/*
 * Load-more listener for the sign history list. When the footer reports state 2, it simulates a
 * click on the footer so the footer retries.
 */
package com.norrobex.sign;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class SignHistoryBottomListener implements ListViewExt.LoadMoreListener {
	final SignHistoryActivity activity;
	private final ListViewBottom bottom;
	
	SignHistoryBottomListener(SignHistoryActivity activity, ListViewBottom bottom) {
		this.activity = activity;
		this.bottom = bottom;
	}

	@Override
	public void onLoadMore(int state) {
		if (state == 2) {
			//有错误重新加载一次
			bottom.onClick(bottom);
		}
	}
}
