/*
 * Forwards an order id and its data to sendSmsWithConfirm on the web client of the activity
 * reached through the ZhangYueJS object.
 */
package com.norrobex.recharge;

class JsCallTask implements Runnable {
	final RechargeActivity.ZhangYueJS js;
	private final String orderId;
	private final String data;
	
	JsCallTask(RechargeActivity.ZhangYueJS js, String orderId, String data) {
		this.js = js;
		this.orderId = orderId;
		this.data = data;
	}
	
	@Override
	public void run() {
		js.activity.webClient.sendSmsWithConfirm(orderId, data);
	}
}
