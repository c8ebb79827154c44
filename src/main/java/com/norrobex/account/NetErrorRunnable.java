package com.norrobex.account;

import android.widget.Toast;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

/**
 * A request of the account page failed: the network-error toast.
 */
class NetErrorRunnable implements Runnable {
	final AccountFragment owner;
	private final BaseRequest request;

	NetErrorRunnable(AccountFragment owner, BaseRequest request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		ToastUtil.showToast(owner.activity, R.string.net_error_tip, Toast.LENGTH_SHORT);
	}
}
