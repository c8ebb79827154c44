/*
 * Reports push registration values to the server in request 4625. The constructor reads the app
 * id, key and secret from the application's manifest metadata and the client id from the push SDK.
 * sendPushInfo then builds and runs the request with this object as its listener, and finish
 * re-runs that same request until a response has arrived. The success flag and the attempt count
 * are static, so all senders share them.
 */
package jb.activity.mbook.business.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.igexin.sdk.PushManager;

/**
 * 功能说明：向服务器上报从应用元数据和个推sdk获取到的push信息。发送成功后设置标志位，不再重复发送；
 * 未成功时在finish中重新发送，总发送次数最多3次。
 */

public class PushInfoSender implements DataListener {
	private String appId = "";
	private String appKey = "";
	private String clientId = "";
	private String appSecret = "";
	
	private static boolean succeeded = false;
	private static int retryCount = 0;
	
	public PushInfoSender(Context ctx) {
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null) {
				appId = bundle.getString("PUSH_APPID");
				appKey = bundle.getString("PUSH_APPKEY");
				appSecret = bundle.getString("PUSH_APPSECRET");
				clientId = PushManager.getInstance().getClientid(ctx);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向服务器发送提交push的基本信息
	 * @param alias 别名或标签信息
	 * @param req 为空时新建请求，否则重新执行该请求
	 */
	public void sendPushInfo(String alias , BaseRequest req) {
		if(req == null) {
		    req= new BaseRequest(4625);
			req.putPostParam("push_appid", appId);
			req.putPostParam("push_appkey", appKey);
			req.putPostParam("push_appsecret", appSecret);
			req.putPostParam("push_mastersecret", "YOUR_PUSH_MASTER_SECRET");			
			// Without a push client id nothing is sent: the request is built but never executed,
			// and the attempt counter is not advanced.
			if (clientId == null || clientId.equals("")) {
				return;
			}
			req.putPostParam("push_clientid", clientId);
			if(alias != null) { req.putPostParam("push_alias", alias); }
			// held strongly: callers make a sender just for this call and keep no reference
			req.setListener(this, true);
			req.execute();
		} else {
			// A retry re-executes the request built on the first call, so the alias and parameters
			// stay as first sent.
			req.execute();
		}
		retryCount ++;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		succeeded = true;
	}

	@Override
	public void error(BaseRequest request) {
		// 上报发生网络错误时按无网络处理
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {
		// Example: the first send sets retryCount to 1, and the two re-sends from finish raise it
		// to 3, after which finish stops. Because the counter is static, that limit of three
		// covers all senders together, and retries also stop once handleData has set succeeded.
		if(!succeeded && retryCount < 3) {
			sendPushInfo("",request);
		}		
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}
}
