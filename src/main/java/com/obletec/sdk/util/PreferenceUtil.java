package com.obletec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.ObleTec;

/**
 * The SDK's own settings: the channel it was set up with and the current token id.
 */
public class PreferenceUtil {
	private static final String PREFS = "obletec_sdk";

	/** 渠道号, loaded by loadChannel */
	public static String channel;

	private static SharedPreferences prefs() {
		Context ctx = ObleTec.getInstance().getAppContext();
		return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The channel code the SDK was set up with, kept across runs; "" when none is known.
	 */
	public static void loadChannel() {
		String code = ObleTec.getInstance().getChannelCode();
		SharedPreferences p = prefs();
		if (code != null && code.length() > 0) {
			if (p != null) {
				p.edit().putString("channel", code).commit();
			}
			channel = code;
		} else {
			channel = p == null ? "" : p.getString("channel", "");
		}
	}

	public static void setTokenId(String tokenId) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putString("tokenId", tokenId).commit();
		}
	}

	public static String getTokenId() {
		SharedPreferences p = prefs();
		return p == null ? null : p.getString("tokenId", null);
	}
}
