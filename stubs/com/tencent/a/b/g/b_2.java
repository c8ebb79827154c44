// Stand-in for the WeChat open SDK's IWXAPIEventHandler (renamed com.tencent.a.b.g.b_2), which can't be had here.
package com.tencent.a.b.g;

public interface b_2 {
	void onReq(com.tencent.a.b.d.a_2 req);

	void onResp(com.tencent.a.b.d.b_2 resp);
}
