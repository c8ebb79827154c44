/*
 * Starts a VersionUpdater check for the host of the contact's dialog, passing true only when type
 * is 1; any other type passes false.
 */
package com.norrobex.view.dialog;

import com.norrobex.task.VersionUpdater;

class LoadPageTask implements Runnable {
	final RechargeDialog.NorroBexContact contact;
	private final int type;

	LoadPageTask(RechargeDialog.NorroBexContact contact, int type) {
		this.contact = contact;
		this.type = type;
	}

	@Override
	public void run() {
		new VersionUpdater(contact.dialog.host, this.type == 1).checkUpdate();
	}
}
