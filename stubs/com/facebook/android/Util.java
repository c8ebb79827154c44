// Stand-in for the legacy Facebook Android SDK (com.facebook.android), which can't be had here.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	private Util() {
	}

	/** Parses a Graph API answer; an error answer is thrown as a FacebookError, as the SDK does. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if (response == null || response.equals("false")) {
			throw new FacebookError("request failed");
		}
		if (response.equals("true")) {
			response = "{value : true}";
		}
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.optString("message"), error.optString("type"), error.optInt("code", 0));
		}
		return json;
	}
}
