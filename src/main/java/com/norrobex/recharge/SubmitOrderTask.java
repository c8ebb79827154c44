/*
 * Calls webClient.sendSms with the order details and true as the final argument, matching
 * SubmitOrderFailTask, which passes false in that position and a productType in place of name.
 */
package com.norrobex.recharge;

class SubmitOrderTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String orderId;
	private final String topupOrderId;
	private final String amount;
	private final String name;
	
	SubmitOrderTask(RechargeActivity.NorroBexContact contact, String orderId, String topupOrderId, String amount, String name) {
		this.contact = contact;
		this.orderId = orderId;
		this.topupOrderId = topupOrderId;
		this.amount = amount;
		this.name = name;
	}
	
	@Override
	public void run() {
		contact.activity.webClient.sendSms(orderId, topupOrderId, amount, name, true);
	}
}
