/*
 * When the phone-binding dialog is dismissed, posts a DialogDismissTask to the UI thread so the
 * activity can pick up a successful binding.
 */
package com.norrobex.user;

import android.content.DialogInterface;

import com.norrobex.view.dialog.BindPhoneDialog;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	DialogDismissListener(EditUserInfoActivity activity, BindPhoneDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	/**
	 * Package-visible so DialogDismissTask can reach the activity's user info and views.
	 */
	final EditUserInfoActivity activity;
	private final BindPhoneDialog dialog;
	
	public void onDismiss(DialogInterface dialog) {
		activity.runOnUiThread(new DialogDismissTask(this, this.dialog));
	}
	
}
