/*
 * Shows the network-error toast; onFailure posts it for codes without their own case on slot-less,
 * background or preload requests.
 */
package com.jb.reader;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ShowNetErrorTask implements Runnable {
	final ReadPageLoader owner;

	ShowNetErrorTask(ReadPageLoader owner) {
		this.owner = owner;
	}

	public void run() {
		ToastUtil.showShortToast(owner.activity, R.string.net_error_tip);
	}
}
