/*
 * Shows the no-network tip as a short toast, using the edit-profile activity's base context both
 * to load the string and to display it.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.norrobex.overseas.R;

class NoNetTipTask implements Runnable {
	
	NoNetTipTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}
	private final EditUserInfoActivity activity;
	
	public void run() {
		String tip = activity.getBaseContext().getResources().getString(R.string.no_net_tip);
		Toast.makeText(activity.getBaseContext(), tip, Toast.LENGTH_SHORT).show();
	}
	
}
