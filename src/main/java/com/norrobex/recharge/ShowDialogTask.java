/*
 * Shows dialog 69905 on the recharge activity, the same dialog that RechargeChromeClient and
 * ShowToastTask close.
 */
package com.norrobex.recharge;

class ShowDialogTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	
	ShowDialogTask(RechargeActivity.NorroBexContact contact) {
		this.contact = contact;
	}
	
	@Override
	public void run() {
		contact.activity.showDialog(69905);
	}
}
