// Stand-in for the legacy Facebook Android SDK (com.facebook.android.Facebook), which can't be had
// here, nor the Facebook service behind it. By default authorize reports the sign-in failed, as the
// SDK does when Facebook can't be reached, and request answers an OAuth error. A test may set
// signInProfile ({"id","name"}) to drive the app's own code after a sign-in.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Facebook {
	public static volatile JSONObject signInProfile;

	private final String appId;
	private String accessToken;
	private JSONObject profile;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		if (appId == null) {
			throw new IllegalArgumentException("You must specify your application ID when instantiating a Facebook object.");
		}
		this.appId = appId;
	}

	public void authorize(Activity activity, final DialogListener listener) {
		final JSONObject reply = signInProfile;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (reply == null) {
					listener.onError(new DialogError("Facebook sign-in is not available", -2, null));
					return;
				}
				profile = reply;
				accessToken = "local-" + appId + "-" + reply.optString("id");
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", "0");
				listener.onComplete(values);
			}
		});
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String request(String graphPath) {
		if (accessToken != null && profile != null && "me".equals(graphPath)) {
			return profile.toString();
		}
		return "{\"error\":{\"message\":\"An active access token must be used to query information about the current user.\",\"type\":\"OAuthException\",\"code\":2500}}";
	}
}
