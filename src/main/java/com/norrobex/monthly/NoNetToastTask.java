/*
 * Runs on the UI thread when the detail activity's own requests find no connection. It shows a
 * short no-network toast and hides the loading view left shown, for example by the buy listener.
 */
package com.norrobex.monthly;

import android.view.View;
import android.widget.Toast;

import com.norrobex.overseas.R;

class NoNetToastTask implements Runnable {
	final MonthlyDetailActivity activity;

	NoNetToastTask(MonthlyDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Toast.makeText(activity, R.string.net_state_no_well,
				Toast.LENGTH_SHORT).show();
		activity.loadingView.setVisibility(View.GONE);
	}
}
