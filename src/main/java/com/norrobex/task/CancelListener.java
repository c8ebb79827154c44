/*
 * Sends a cancel of the version tip dialog to dismissTip, which stops its auto-close timer.
 */
package com.norrobex.task;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final VersionTipDialog dialog;
	CancelListener(VersionTipDialog dialog) {
		this.dialog = dialog;
	}
	public void onCancel(DialogInterface dialog) {
		this.dialog.dismissTip();
	}
}
