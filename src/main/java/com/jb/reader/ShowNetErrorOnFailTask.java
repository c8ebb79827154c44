/*
 * Shows the network-error toast; onFailure posts it for result code -1 on user-requested slots.
 */
package com.jb.reader;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ShowNetErrorOnFailTask implements Runnable {
	final ReadPageLoader owner;

	ShowNetErrorOnFailTask(ReadPageLoader owner) {
		this.owner = owner;
	}

	public void run() {
		ToastUtil.showShortToast(owner.activity, R.string.net_error_tip);
	}
}
