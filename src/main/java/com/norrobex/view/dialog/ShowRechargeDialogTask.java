/*
 * Asks the activity of the contact's dialog to show managed dialog 69905, the same id that
 * RechargeWebChromeClient shows while a page loads.
 */
package com.norrobex.view.dialog;

class ShowRechargeDialogTask implements Runnable {
	final RechargeDialog.NorroBexContact contact;

	ShowRechargeDialogTask(
			RechargeDialog.NorroBexContact contact) {
		this.contact = contact;
	}

	@Override
	public void run() {
		this.contact.dialog.activity.showDialog(69905);
	}
}
