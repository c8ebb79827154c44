/*
 * Runs on the Timer's own thread after the delay and hands the dismissal to the dialog's handler.
 */
package com.norrobex.task;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {
	final VersionTipDialog dialog;
	DismissTimerTask(VersionTipDialog dialog) {
		this.dialog = dialog;
	}
	public void run() {
		dialog.dismissTip();
	}
}
