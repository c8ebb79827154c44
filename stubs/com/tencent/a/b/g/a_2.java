// Stand-in for the WeChat open SDK's IWXAPI (renamed com.tencent.a.b.g.a_2), which can't be had here.
package com.tencent.a.b.g;

import android.content.Intent;

public interface a_2 {
	/** registerApp(appId) */
	boolean a(String appId);

	/** handleIntent(intent, handler) */
	boolean a(Intent intent, b_2 handler);

	/** sendReq(req) */
	boolean a(com.tencent.a.b.d.a_2 req);

	/** getWXAppSupportAPI() */
	int a();

	int getWXAppSupportAPI();
}
