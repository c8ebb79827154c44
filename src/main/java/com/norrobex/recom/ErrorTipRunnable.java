/*
 * Reports a failed or offline request on the UI thread. If items are already listed, the footer
 * gets status 2 and a short toast appears; if none are, the full net-fail view is shown and the
 * footer returns to 0.
 */
package com.norrobex.recom;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ErrorTipRunnable implements Runnable {
	final RecommendFragment owner;

	ErrorTipRunnable(RecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.adapter.getItems() != null
				&& owner.adapter.getItems().size() > 0) {
			owner.footerView.setStatus(2);
			ToastUtil.showShortToast(owner.activity,
					owner.activity.getResources().getString(R.string.net_error_tip));
		} else {
			owner.netFailView.setVisibility(View.VISIBLE);
			owner.footerView.setStatus(0);
		}
	}
}
