/*
 * Finishes the activity held in contact.activity.activity, and skips the call when that field is
 * null.
 */
package com.norrobex.recharge;

class FinishActivityTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	
	FinishActivityTask(RechargeActivity.NorroBexContact contact) {
		this.contact = contact;
	}
	
	@Override
	public void run() {
		if (contact.activity.activity != null) {
			contact.activity.activity.finish();
		}
	}
}
