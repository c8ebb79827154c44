package com.obletec.sdk.presenter.request;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方用户认证, answered by an access token for the user
 */
public class AccessTokenRequest extends Request {

	@Override
	public String getInterfaceName() {
		return "authenticate4";
	}

	@Override
	protected String[] getParamNames() {
		return new String[] { "client_id", "client_secret", "grant_type", "ext_uid", "ext_token", "ext_name", "channel" };
	}

	@Override
	public Bundle getExtra(String responseBody) {
		Bundle extra = new Bundle();
		extra.putString("ext_uid", params.getString("ext_uid"));
		if (responseBody != null) {
			try {
				extra.putString("tokenId", new JSONObject(responseBody).optString("access_token"));
			} catch (JSONException e) {
				// not a token answer: no token id handed back
			}
		}
		return extra;
	}
}
