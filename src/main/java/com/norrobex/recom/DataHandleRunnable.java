/*
 * Applies one server response to a RecommendFragment on the UI thread, where the fragment's
 * handleData sends it through runOnUiThread. It parses the text into a CommentList, stores it on
 * the fragment, then fills or extends the adapter. It also advances the shared page counter and
 * drops the footer once the last page has arrived.
 */
package com.norrobex.recom;

import android.view.View;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.CommentList;
import com.norrobex.protocol.response2.RecBlock;

import java.util.List;


class DataHandleRunnable implements Runnable {
	final RecommendFragment owner;

	private final ProtocolElement response;

	DataHandleRunnable(RecommendFragment owner, ProtocolElement response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		if (response != null && response instanceof TextNode) {
			TextNode node = (TextNode) response;
			String content = node.getText();
			if (content != null && !"".equals(content)) {
				try {
					// Storing the parsed list on the fragment lets OwnerLoadMoreListener read its
					// page total later. If the constructor throws, the catch below leaves the
					// earlier value in place.
					owner.response = new CommentList(content);

					if (owner.response != null) {
						List<RecBlock> json = owner.response.getComments();
						if (json != null && json.size() > 0) {
							if (owner.netFailView.getVisibility() == View.VISIBLE) {
								owner.netFailView.setVisibility(View.GONE);
							}

							// The interceptor sees the blocks before the adapter does.
							if (null != owner.interceptor) {
								owner.interceptor.interceptData(json);
							}

							if (null != json) {
								// A first block of style 0 restarts the list: page goes back to 0
								// and the items are replaced. Any other style appends.
								if (json.get(0).getStyle() == 0) {
									owner.page = 0;
									owner.adapter.setItems(json);
								} else {
									owner.adapter.addItems(json);
								}

								owner.adapter.notifyDataSetChanged();
							}

							owner.footerView.setStatus(1);
							owner.page++;

							// Example with 3 total pages: the third successful load moves page
							// from 2 to 3, and 3 > 2, so the footer goes and no further loads are
							// offered.
							if (owner.page > owner.response.getTotalPages() - 1) {
								owner.listView
										.removeFooterView(owner.footerView);
							}
						} else {
							// An empty or missing block list also ends paging.
							owner.listView.removeFooterView(owner.footerView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
