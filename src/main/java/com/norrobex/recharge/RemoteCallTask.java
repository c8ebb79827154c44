package com.norrobex.recharge;

import android.widget.Toast;

import com.jb.pay.JbHelper;
import com.norrobex.overseas.R;

class RemoteCallTask implements Runnable {
	final RechargeWebViewClient client;
	private final String requestData;
	RemoteCallTask(RechargeWebViewClient client,String requestData){
		this.client = client;
		this.requestData = requestData;
	}
	@Override
	public void run() {
		try {
			JbHelper jbHelper = new JbHelper();
			jbHelper.pay(requestData, client.resultHandler, 1, client.activity);
		} catch (Exception e) {
			Toast.makeText(client.activity, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}
}
