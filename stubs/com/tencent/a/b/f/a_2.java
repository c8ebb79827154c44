// Stand-in for the WeChat open SDK's PayReq (renamed com.tencent.a.b.f.a_2), which can't be had here.
package com.tencent.a.b.f;

import android.os.Bundle;

public class a_2 extends com.tencent.a.b.d.a_2 {
	/** appId */
	public String c;
	/** partnerId */
	public String d;
	/** prepayId */
	public String e;
	/** nonceStr */
	public String f;
	/** timeStamp */
	public String g;
	/** packageValue */
	public String h;
	/** sign */
	public String i;

	@Override
	public int a() {
		return 5;
	}

	/** checkArgs() */
	public boolean b() {
		return c != null && c.length() > 0 && d != null && d.length() > 0 && e != null && e.length() > 0
				&& f != null && f.length() > 0 && g != null && g.length() > 0 && h != null && h.length() > 0
				&& i != null && i.length() > 0;
	}

	@Override
	public void a(Bundle bundle) {
		super.a(bundle);
		bundle.putString("_wxapi_payreq_appid", c);
		bundle.putString("_wxapi_payreq_partnerid", d);
		bundle.putString("_wxapi_payreq_prepayid", e);
		bundle.putString("_wxapi_payreq_noncestr", f);
		bundle.putString("_wxapi_payreq_timestamp", g);
		bundle.putString("_wxapi_payreq_packagevalue", h);
		bundle.putString("_wxapi_payreq_sign", i);
	}
}
