// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth.Tencent, under its obfuscated method
// names), which can't be had here. Without the SDK and the QQ service there is no QQ sign-in: login
// and share report an error, as the SDK does when QQ is unavailable. A test may set signInReply
// (and com.tencent.connect.a_2.userInfoReply) to drive the app's own code after a sign-in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	/** QQ's sign-in answer a test wants to give: {"openid","access_token","expires_in"}. */
	public static volatile JSONObject signInReply;

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** login(activity, scope, listener) */
	public int a(Activity activity, String scope, final IUiListener listener) {
		final JSONObject reply = signInReply;
		if (reply == null) {
			post(new Runnable() {
				public void run() {
					listener.onError(new UiError(-6, "QQ sign-in is not available", null));
				}
			});
			return -1;
		}
		token.setOpenId(reply.optString("openid", null));
		token.setAccessToken(reply.optString("access_token", null), reply.optString("expires_in", "7776000"));
		post(new Runnable() {
			public void run() {
				listener.onComplete(reply);
			}
		});
		return 0;
	}

	/** isSessionValid() */
	public boolean a() {
		return token.isSessionValid();
	}

	/** getQQToken() */
	public QQToken c() {
		return token;
	}

	/** shareToQQ(activity, params, listener) */
	public void a(Activity activity, Bundle params, IUiListener listener) {
		shareUnavailable(listener);
	}

	/** shareToQzone(activity, params, listener) */
	public void b(Activity activity, Bundle params, IUiListener listener) {
		shareUnavailable(listener);
	}

	private void shareUnavailable(final IUiListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-6, "QQ share is not available", null));
			}
		});
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
