/*
 * Handles message 1 from dismissTip by stopping the auto-close timer and cancelling the dialog.
 * Because the timer field is cleared, later messages do nothing.
 */
package com.norrobex.task;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final VersionTipDialog dialog;
	DismissHandler(VersionTipDialog dialog) {
		this.dialog = dialog;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (dialog.timer != null) {
				dialog.timer.cancel();
				dialog.timer = null;
				dialog.cancel();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
