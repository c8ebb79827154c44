/*
 * Runs a VersionUpdater check against the recharge activity; the boolean passed in is true only
 * when flag equals 1.
 */
package com.norrobex.recharge;

import com.norrobex.task.VersionUpdater;

class OpenPayPageTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final int flag;
	
	OpenPayPageTask(RechargeActivity.NorroBexContact contact, int flag) {
		this.contact = contact;
		this.flag = flag;
	}
	
	@Override
	public void run() {
		new VersionUpdater(contact.activity, flag == 1).checkUpdate();
	}
	
}
