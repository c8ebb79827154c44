package com.norrobex.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.stat.StatReporter;

/**
 * 短信发送/送达 状态接收器
 */
public class SmsStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String additinfo_addr = intent.getStringExtra("sms_addr");
		String additinfo_msg = intent.getStringExtra("sms_msg");

		String action = intent.getAction();

		if ("com.norrobex.sms_send".equals(action)) {
			StatReporter.reportSms(getResultCode(), additinfo_addr,
					additinfo_msg, context);
		} else if ("com.norrobex.sms_delivered".equals(action)) {
			int resultCode = getResultCode();
			switch (resultCode) {
			case Activity.RESULT_OK:
				resultCode = 5;
				break;
			}
			StatReporter.reportSms(resultCode, additinfo_addr, additinfo_msg,
					context);
		}
	}
}
