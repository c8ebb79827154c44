/*
 * Runnable posted to the UI thread that hands the page's Alipay payment info and extra string to
 * the dialog's web client as a recharge request.
 */
package com.norrobex.view.dialog;

class AliPayTask implements Runnable {
	private final String payInfo;
	private final String extra;
	final RechargeDialog.NorroBexContact contact;

	AliPayTask(RechargeDialog.NorroBexContact contact, String payInfo, String extra) {
		this.contact = contact;
		this.payInfo = payInfo;
		this.extra = extra;
	}

	@Override
	public void run() {
		contact.dialog.webClient.sendRechargeRequest(payInfo, extra);
	}
}
