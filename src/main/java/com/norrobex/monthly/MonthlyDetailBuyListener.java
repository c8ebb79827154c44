/*
 * Click handler for the header's buy button. When the header holds a bundle, it shows the loading
 * view and hands the bundle's href to the protocol URL handler, with the activity as context and
 * listener. The result then comes back through the activity's handleData, which hides the loading
 * view again.
 */
package com.norrobex.monthly;

import android.view.View;

import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response2.BundleDetailResponse;

class MonthlyDetailBuyListener implements View.OnClickListener {
	final MonthlyDetailActivity activity;

	MonthlyDetailBuyListener(MonthlyDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		final BundleDetailResponse book = activity.headView.getBook();
		// Before the first detail response binds the header there is no bundle, and a tap does
		// nothing.
		if (book != null) {
			book.getHref();
			activity.loadingView.setVisibility(View.VISIBLE);
			ProtocolActionHandler.handleUrl(activity, null, activity, book
					.getHref(), 0);
		}
	}
}
