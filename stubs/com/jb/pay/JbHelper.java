// Stand-in for the Alipay secure-pay helper (the payer that binds Alipay's remote pay service),
// which can't be had here. There is no Alipay service to bind: pay answers the handler with the
// cancelled result (6001). Only a test's own call (com.alipay.sdk.app.ag.testResult) may answer otherwise.
package com.jb.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.ag;

import java.util.List;

public class JbHelper {

	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, final Activity activity) {
		new Thread(new Runnable() {
			public void run() {
				String result = new ag(activity).a(strOrderInfo);
				Message msg = new Message();
				msg.what = myWhat;
				msg.obj = result;
				callback.sendMessage(msg);
			}
		}).start();
		return true;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
}
