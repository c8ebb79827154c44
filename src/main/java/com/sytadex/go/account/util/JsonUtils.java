package com.sytadex.go.account.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * JSON and value helpers.
 */
public class JsonUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.log(null, e);
		}
	}

	public static void put(JSONObject json, String key, int value) {
		put(json, key, Integer.valueOf(value));
	}

	public static void put(JSONObject json, String key, long value) {
		put(json, key, Long.valueOf(value));
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** 1 = true */
	public static boolean toBoolean(int value) {
		return value == 1;
	}
}
