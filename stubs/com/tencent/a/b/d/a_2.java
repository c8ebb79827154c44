// Stand-in for the WeChat open SDK's BaseReq (renamed com.tencent.a.b.d.a_2), which can't be had here.
package com.tencent.a.b.d;

import android.os.Bundle;

public abstract class a_2 {
	/** transaction */
	public String a;

	/** getType() */
	public abstract int a();

	/** toBundle(bundle) */
	public void a(Bundle bundle) {
		bundle.putInt("_wxapi_command_type", a());
		bundle.putString("_wxapi_basereq_transaction", a);
	}
}
