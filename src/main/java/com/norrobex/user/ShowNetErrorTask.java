/*
 * Shows the network-error toast and hides the login progress view; both steps are skipped when the
 * login view has no progress view.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ShowNetErrorTask implements Runnable {
	
	ShowNetErrorTask(LoginView loginView) {
		owner = loginView;
	}
	private final LoginView owner;
	
	public void run() {
		if (owner.progressView != null) {
			ToastUtil.showLongToast(owner.activity, R.string.net_error_tip);
			owner.progressView.setVisibility(View.GONE);
		}
	}
	
}
