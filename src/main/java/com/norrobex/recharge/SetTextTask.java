/*
 * Replaces the top view's center title with the given text; a null text is ignored, so the current
 * title stays.
 */
package com.norrobex.recharge;

class SetTextTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String text;
	
	SetTextTask(RechargeActivity.NorroBexContact contact, String text) {
		this.contact = contact;
		this.text = text;
	}
	
	@Override
	public void run() {
		if (text != null) {
			contact.activity.topView.setCenterTitle(text);
		}
	}
}
