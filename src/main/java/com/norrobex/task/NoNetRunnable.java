/*
 * Shows the net_state_no_well short toast on the updater's activity. It is posted with
 * runOnUiThread because the toast must be made on the UI thread.
 */
package com.norrobex.task;

import android.widget.Toast;

import com.norrobex.overseas.R;

class NoNetRunnable implements Runnable {
	final VersionUpdater updater;
	NoNetRunnable(VersionUpdater updater) {
		this.updater = updater;
	}
	public void run() {
		Toast.makeText(updater.activity,R.string.net_state_no_well, Toast.LENGTH_SHORT).show();
	}
}
