/*
 * Shows a short toast with the net_state_no_well string on the given activity.
 * ProtocolCallback.error posts it through runOnUiThread so the toast is raised on the UI thread.
 */
package com.norrobex.protocol;

import android.app.Activity;
import android.widget.Toast;

import com.norrobex.overseas.R;

class NetErrorToastRunnable implements Runnable {

	final ProtocolCallback owner;
	
	private final Activity activity;
	
	
	NetErrorToastRunnable(ProtocolCallback owner,Activity activity) {
		this.owner    = owner;
		this.activity = activity;
	}
	
	@Override
	public void run(){
		Toast.makeText(
				activity, 
				R.string.net_state_no_well, 
				Toast.LENGTH_SHORT).show();
	}

}
