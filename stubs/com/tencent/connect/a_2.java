// Stand-in for the Tencent QQ connect SDK's user-info request (com.tencent.connect.UserInfo, under
// its obfuscated name), which can't be had here. Without a signed-in session it reports an error;
// a test that drove a sign-in may set userInfoReply ({"nickname","gender","figureurl_qq_1/2"}).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class a_2 {
	public static volatile JSONObject userInfoReply;

	private final QQToken token;

	public a_2(Context context, QQToken token) {
		this.token = token;
	}

	/** getUserInfo(listener) */
	public void a(final IUiListener listener) {
		final JSONObject reply = userInfoReply;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token == null || !token.isSessionValid() || reply == null) {
					listener.onError(new UiError(100030, "not signed in", null));
				} else {
					listener.onComplete(reply);
				}
			}
		});
	}
}
