package com.sytadex.go.account;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stores the user info of a login reply: token, account details, cache.
 */
public class UserInfoSaver {
	private final Context context;

	public UserInfoSaver(Context context) {
		this.context = context;
	}

	public void save(JSONObject content) {
		if (content == null) {
			return;
		}
		JSONObject user = content.optJSONObject("user");
		AccountControl.updateBaseAccountInfo(user != null ? user : content, AccountControl.getInstance(context));
	}
}
