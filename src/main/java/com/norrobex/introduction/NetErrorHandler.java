/*
 * Reacts to a network failure: shows an error toast, puts the error text into the brief, schedules
 * the ad check and updates recommendation visibility. It then shows the net-fail view for list
 * position 0 and hides it for 1; other positions leave it unchanged.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.norrobex.overseas.R;

class NetErrorHandler implements Runnable {
	final BookIntroductionLayout owner;

	NetErrorHandler(BookIntroductionLayout outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void run() {
		if (owner.infoView == null || owner.infoView.rootView == null) {
			return;
		}
		Toast.makeText(owner.activity, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
		owner.infoView.replaceBrief(owner.activity.getString(R.string.net_error_tip));
		owner.infoView.scheduleAdCheck();
		owner.infoView.updateRecVisibility();
		if (owner.listPosition == 0) {
			owner.infoView.setNetFailVisible(true);
		} else if (owner.listPosition == 1) {
			owner.infoView.setNetFailVisible(false);
		}
	}
}
