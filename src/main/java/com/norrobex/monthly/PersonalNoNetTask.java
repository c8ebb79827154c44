/*
 * Shows a short toast on the adapter's context when a renewal request reports no network
 * connection; the adapter posts it onto the UI thread.
 */
package com.norrobex.monthly;

import android.widget.Toast;

import com.norrobex.overseas.R;

class PersonalNoNetTask implements Runnable {

	final PersonalMonthlyAdapter adapter;

	PersonalNoNetTask(PersonalMonthlyAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void run() {
		Toast.makeText(adapter.context, R.string.net_state_no_well, Toast.LENGTH_SHORT).show();
	}
}
