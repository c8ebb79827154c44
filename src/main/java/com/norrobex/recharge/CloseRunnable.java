package com.norrobex.recharge;

class CloseRunnable implements Runnable {
	final RechargeWebViewClient client;
	CloseRunnable(RechargeWebViewClient client){
		this.client = client;
	}
	@Override
	public void run() {
		if (client.callback != null)
			client.callback.onWebViewClose();
	}
}
