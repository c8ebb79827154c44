/*
 * Forwards an order id and url to submitPay on the recharge activity's web client and does no
 * checks of its own.
 */
package com.norrobex.recharge;

class SubmitPayTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String orderId;
	private final String url;
	
	SubmitPayTask(RechargeActivity.NorroBexContact contact, String orderId, String url) {
		this.contact = contact;
		this.orderId = orderId;
		this.url = url;
	}
	
	@Override
	public void run() {
		contact.activity.webClient.submitPay(orderId, url);
	}
}
