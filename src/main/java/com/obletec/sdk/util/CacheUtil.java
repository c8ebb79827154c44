package com.obletec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.model.TokenInfo;

/**
 * Keeps the SDK's access token across runs.
 */
public class CacheUtil {
	private static final String PREFS = "obletec_sdk_token";

	public static void save(Context context) {
		if (context == null) {
			return;
		}
		TokenInfo token = ObleTec.getInstance().getAccessTokenInfo();
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (token == null) {
			editor.clear();
		} else {
			editor.putString("tokenid", token.tokenid);
			editor.putString("expires_in", token.expires_in);
			editor.putString("token_type", token.token_type);
			editor.putString("token_state", token.token_state);
			editor.putString("ext_uid", token.ext_uid);
		}
		editor.commit();
	}

	/**
	 * The token saved last, or null.
	 */
	public static TokenInfo load(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = p.getString("tokenid", null);
		if (StringUtil.isBlank(id)) {
			return null;
		}
		TokenInfo token = new TokenInfo();
		token.tokenid = id;
		token.expires_in = p.getString("expires_in", null);
		token.token_type = p.getString("token_type", null);
		token.token_state = p.getString("token_state", null);
		token.ext_uid = p.getString("ext_uid", null);
		return token;
	}
}
