/*
 * Runnable that dismisses the recharge dialog on the UI thread when the script bridge posts it.
 */
package com.norrobex.view.dialog;

class CloseDialogTask implements Runnable {
	final RechargeDialog.NorroBexContact contact;

	CloseDialogTask(RechargeDialog.NorroBexContact contact) {
		this.contact = contact;
	}

	@Override
	public void run() {
		contact.dialog.dismiss();
	}
}
