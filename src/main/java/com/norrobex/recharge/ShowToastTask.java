/*
 * Shows a long toast when the message is non-empty, then closes dialog 69905 in every case, so an
 * empty or null message still dismisses it.
 */
package com.norrobex.recharge;

import android.widget.Toast;

class ShowToastTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String message;
	
	ShowToastTask(RechargeActivity.NorroBexContact contact, String message) {
		this.contact = contact;
		this.message = message;
	}
	
	@Override
	public void run() {
		if (message != null && message.length() > 0) {
			Toast.makeText(contact.activity, message, Toast.LENGTH_LONG).show();
		}
		contact.activity.closeDialog(69905);
	}
}
