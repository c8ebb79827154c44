/*
 * Posted by the detail loader to bind a bundle detail response to the header on the handler's
 * thread. It is only created for a BundleDetailResponse, so the cast holds.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BundleDetailResponse;

class ShowHeadTask implements Runnable {
	final MonthlyDetailLoader loader;
	private final ProtocolElement data;

	ShowHeadTask(MonthlyDetailLoader loader, ProtocolElement data) {
		this.loader = loader;
		this.data = data;
	}

	public void run() {
		loader.headView.bindBook((BundleDetailResponse) data);
	}
}
