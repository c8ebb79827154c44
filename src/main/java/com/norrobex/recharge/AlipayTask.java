package com.norrobex.recharge;

import android.os.Message;

import com.alipay.sdk.app.ag;

class AlipayTask implements Runnable {
	final RechargeWebViewClient client;
	private final String orderInfo;
	AlipayTask(RechargeWebViewClient mainClass,String orderInfo){
		client = mainClass;
		this.orderInfo = orderInfo;
	}
	@Override
	public void run() {
		ag alipay = new ag(client.activity);
		String rs = alipay.a(orderInfo);
		// 处理返回结果
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = rs;
		client.resultHandler.sendMessage(msg);
	}
}
