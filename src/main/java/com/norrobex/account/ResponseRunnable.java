package com.norrobex.account;

import android.widget.Toast;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.util.ToastUtil;

/**
 * Shows the outcome of an account-page action (cancel renew 4023, exchange 4493) on the UI
 * thread: the server's message, and after a successful exchange the user's info is fetched again.
 */
class ResponseRunnable implements Runnable {
	final AccountFragment owner;
	private final ProtocolElement response;
	private final BaseRequest request;

	ResponseRunnable(AccountFragment owner, ProtocolElement response, BaseRequest request) {
		this.owner = owner;
		this.response = response;
		this.request = request;
	}

	@Override
	public void run() {
		if (response instanceof ActionResponse) {
			ActionResponse action = (ActionResponse) response;
			String msg = action.getMessage();
			if (msg != null && msg.length() > 0) {
				ToastUtil.showToast(owner.activity, msg, Toast.LENGTH_SHORT);
			}
			if (action.getFunId() == 4493 && action.getFlag() > 0) {
				UserInfoManager.sendUserInfoChanged(owner.activity, true);
			}
		}
	}
}
