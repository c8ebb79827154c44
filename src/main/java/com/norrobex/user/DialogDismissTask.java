/*
 * Runs on the UI thread after the bind-phone dialog closes and, only if binding succeeded, stores
 * the new phone in the user info and shows it.
 */
package com.norrobex.user;

import com.norrobex.view.dialog.BindPhoneDialog;

class DialogDismissTask implements Runnable {
	
	DialogDismissTask(DialogDismissListener dialogDismissListener, BindPhoneDialog dialog) {
		this.parent = dialogDismissListener;
		this.dialog = dialog;
	}
	private final DialogDismissListener parent;
	private final BindPhoneDialog dialog;
	
	public void run() {
		if (dialog.isBindSuccess()) {
			parent.activity.userInfo.setPhone(dialog.getPhone());
			parent.activity.mobileView.setText(parent.activity.userInfo.getPhone());
			// Removing the click handler means the bind row no longer reacts to taps once a phone
			// is bound.
			parent.activity.phoneBindLayout.setOnClickListener(null);
		}
	}
	
}
