// Stand-in for the WeChat open SDK's WXAPIFactory (renamed com.tencent.a.b.g.c_2), which can't be had
// here. There is no WeChat app to talk to: the API reports support level 0 (WeChat not installed) and
// sends no request, so no WeChat payment is made. A pay result reaches the app only the way WeChat
// delivers it, as the extras of the intent that starts the result activity (a test may do that).
package com.tencent.a.b.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class c_2 {
	private c_2() {
	}

	/** createWXAPI(context, appId) */
	public static a_2 a(Context context, String appId) {
		return new LocalApi(appId);
	}

	static final class LocalApi implements a_2 {
		private String appId;

		LocalApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean a(String id) {
			appId = id;
			return false;
		}

		@Override
		public boolean a(Intent intent, b_2 handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey("_wxapi_command_type")
					|| !extras.containsKey("_wxapi_baseresp_errcode")) {
				return false;
			}
			handler.onResp(new com.tencent.a.b.d.b_2(extras));
			return true;
		}

		@Override
		public boolean a(com.tencent.a.b.d.a_2 req) {
			return false;
		}

		@Override
		public int a() {
			return 0;
		}

		@Override
		public int getWXAppSupportAPI() {
			return a();
		}
	}
}
