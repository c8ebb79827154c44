package com.obletec.sdk.httpservice.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON answer of the content service; missing values read as "" (strings) or 0.
 */
public class JsonResponse {
	private final JSONObject json;

	public JsonResponse(String text) throws JSONException {
		json = new JSONObject(text);
	}

	public String getString(String name) {
		return json.optString(name);
	}

	public int getInt(String name) {
		return json.optInt(name);
	}

	public long getLong(String name) {
		return json.optLong(name);
	}

	public boolean has(String name) {
		return json.has(name);
	}

	public JSONObject getJson() {
		return json;
	}
}
