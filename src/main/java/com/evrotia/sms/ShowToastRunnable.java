/*
 * Shows one fixed string resource as a long toast when run, so the toast can be posted to a
 * Handler rather than shown inline.
 */
package com.evrotia.sms;

import android.content.Context;
import android.widget.Toast;

import com.norrobex.overseas.R;

class ShowToastRunnable implements Runnable {

	private final Context context;

	ShowToastRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// This must run on the main thread.
		Toast.makeText(context, R.string.sms_1, Toast.LENGTH_LONG).show();
	}
}
