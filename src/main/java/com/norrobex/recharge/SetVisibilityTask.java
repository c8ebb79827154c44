/*
 * Maps an integer code to top view visibility: 0 hides the view with GONE so it gives up its
 * layout space, 1 shows it, and any other value changes nothing.
 */
package com.norrobex.recharge;

import android.view.View;

class SetVisibilityTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final int visibility;
	
	SetVisibilityTask(RechargeActivity.NorroBexContact contact, int visibility) {
		this.contact = contact;
		this.visibility = visibility;
	}
	
	@Override
	public void run() {
		switch (visibility) {
			case 0:
				contact.activity.topView.setVisibility(View.GONE);
				break;
			case 1:
				contact.activity.topView.setVisibility(View.VISIBLE);
				break;
		}
	}
}
