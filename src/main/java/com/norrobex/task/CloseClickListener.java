/*
 * Close-button handler. It asks the dialog to dismiss through its message handler instead of
 * closing the dialog directly.
 */
package com.norrobex.task;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final VersionTipDialog dialog;
	CloseClickListener(VersionTipDialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismissTip();
	}
}
