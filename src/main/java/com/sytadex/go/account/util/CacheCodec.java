package com.sytadex.go.account.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Cache bytes as JSON; null when they aren't.
 */
public class CacheCodec {
	public static JSONObject toJsonObject(byte[] data) {
		try {
			return new JSONObject(new String(data, "UTF-8"));
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static JSONArray toJsonArray(byte[] data) {
		try {
			return new JSONArray(new String(data, "UTF-8"));
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
