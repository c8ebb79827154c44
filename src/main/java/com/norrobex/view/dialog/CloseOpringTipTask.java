/*
 * Runnable for the UI thread that shows a non-empty message as a long toast, then asks the hosting
 * navigator to close dialog 69905.
 */
package com.norrobex.view.dialog;

import android.widget.Toast;

class CloseOpringTipTask implements Runnable {
	private final String message;
	final RechargeDialog.NorroBexContact contact;

	CloseOpringTipTask(RechargeDialog.NorroBexContact contact, String message) {
		this.contact = contact;
		this.message = message;
	}

	@Override
	public void run() {
		if (message != null && message.length() > 0)
			Toast.makeText(contact.dialog.activity, message, Toast.LENGTH_LONG)
					.show();
		contact.dialog.host.closeDialog(69905);
	}
}
