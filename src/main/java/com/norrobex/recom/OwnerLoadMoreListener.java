/*
 * Turns the list's load-more event into a call to the footer's own onClick. It then removes the
 * footer once the fragment's page counter has passed the response's last page.
 */
package com.norrobex.recom;

import com.norrobex.view.ListViewExt;

class OwnerLoadMoreListener implements ListViewExt.LoadMoreListener {
	final RecommendFragment owner;

	OwnerLoadMoreListener(RecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore(int ShowIndex) {
		owner.footerView.onClick(owner.footerView);
		if (owner.response != null
				&& owner.page > owner.response.getTotalPages() - 1
				&& owner.listView != null) {
			owner.listView.removeFooterView(owner.footerView);
		}
	}
}
