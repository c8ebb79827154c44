/*
 * Captures four strings and a RechargeDialog.NorroBexContact, and on run passes the strings in
 * order to sendSms on that contact's dialog web client.
 */
package com.norrobex.view.dialog;

class ContactPayTask implements Runnable {
	final RechargeDialog.NorroBexContact contact;
	private final String first;
	private final String second;
	private final String third;
	private final String fourth;

	ContactPayTask(RechargeDialog.NorroBexContact contact,
			String first, String second, String third,
			String fourth) {
		this.contact = contact;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public void run() {
		// The trailing true is sent unchanged on every run, so callers cannot vary it.
		this.contact.dialog.webClient.sendSms(this.first, this.second,
				this.third, this.fourth, true);
	}
}
