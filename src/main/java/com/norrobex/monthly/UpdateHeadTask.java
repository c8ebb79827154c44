package com.norrobex.monthly;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BundleDetailResponse;

/**
 * Binds a bundle detail response to the activity's header and also puts the bundle title in the
 * top bar, replacing the title taken from the launching intent. It reaches the activity through
 * the HandleDataTask that created it.
 */
class UpdateHeadTask implements Runnable {
	final HandleDataTask parent;
	private final ProtocolElement data;

	UpdateHeadTask(HandleDataTask parent, ProtocolElement data) {
		this.parent = parent;
		this.data = data;
	}

	public void run() {
		parent.activity.headView.bindBook((BundleDetailResponse) data);
		parent.activity.topView
				.setBackTitle(((BundleDetailResponse) data).getTitle());
	}
}
