/*
 * BroadcastReceiver that, on every broadcast, gets an api object from c_2.a using the context and
 * passes it the app id from AppConfig settings. Its request and response callbacks do nothing.
 */
package jb.activity.mbook.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.AppConfig;
import com.tencent.a.b.d.a_2;
import com.tencent.a.b.g.b_2;
import com.tencent.a.b.g.c_2;

/**
 * 注册到微信
 * 
 */
public class AppRegister extends BroadcastReceiver implements b_2 {

	@Override
	public void onReceive(Context context, Intent intent) {
		final com.tencent.a.b.g.a_2 api = c_2.a(context, null);
		// 将该app注册到微信
		api.a(AppConfig.settings.getWxAppId());
	}

	@Override
	public void onReq(a_2 req) {

	}

	@Override
	public void onResp(com.tencent.a.b.d.b_2 resp) {

	}

}
