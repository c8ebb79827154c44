/*
 * Passes order id, top-up order id, amount and product type to webClient.sendSms with false as the
 * final argument; SubmitOrderTask makes the same call with true, and its fourth value is named
 * name.
 */
package com.norrobex.recharge;

class SubmitOrderFailTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String orderId;
	private final String topupOrderId;
	private final String amount;
	private final String productType;
	
	SubmitOrderFailTask(RechargeActivity.NorroBexContact contact, String orderId, String topupOrderId, String amount, String productType) {
		this.contact = contact;
		this.orderId = orderId;
		this.topupOrderId = topupOrderId;
		this.amount = amount;
		this.productType = productType;
	}
	
	@Override
	public void run() {
		contact.activity.webClient.sendSms(orderId, topupOrderId, amount, productType, false);
	}
}
