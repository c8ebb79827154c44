package com.norrobex.account;

import com.norrobex.AppConfig;
import com.norrobex.setting2.UserInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The access token of request 4563's JSON reply ({"token": ...}); saveToken makes it the app's
 * GG token and stores it with the user's info.
 */
public class AccessToken {

	private final String token;

	public AccessToken(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		this.token = obj.getString("token");
	}

	public void saveToken() {
		AppConfig.token = token;
		UserInfoStore.getInstance().setGgToken(token);
	}
}
