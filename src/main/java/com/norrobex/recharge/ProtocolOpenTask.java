/*
 * Hands a url to ProtocolActionHandler together with the recharge activity, a null and 0; any
 * exception is printed and swallowed, so the task never throws.
 */
package com.norrobex.recharge;

import com.norrobex.protocol.ProtocolActionHandler;

class ProtocolOpenTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String url;
	
	ProtocolOpenTask(RechargeActivity.NorroBexContact contact, String url) {
		this.contact = contact;
		this.url = url;
	}
	
	@Override
	public void run() {
		try {
			ProtocolActionHandler.handleUrl(contact.activity, null, url, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
