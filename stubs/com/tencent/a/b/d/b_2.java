// Stand-in for the WeChat open SDK's BaseResp (renamed com.tencent.a.b.d.b_2), which can't be had here.
package com.tencent.a.b.d;

import android.os.Bundle;

public class b_2 {
	/** errCode: 0 ok, -1 failed, -2 cancelled by the user */
	public int a;
	/** errStr */
	public String b;
	/** transaction */
	public String c;

	private final int type;

	public b_2(Bundle bundle) {
		type = bundle.getInt("_wxapi_command_type");
		a = bundle.getInt("_wxapi_baseresp_errcode");
		b = bundle.getString("_wxapi_baseresp_errstr");
		c = bundle.getString("_wxapi_baseresp_transaction");
	}

	/** getType() */
	public int a() {
		return type;
	}
}
