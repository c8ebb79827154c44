package com.sytadex.go.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Ids of this device for the account service.
 */
public class DeviceUtils {
	/**
	 * The device's Android id, or "" when it can't be read.
	 */
	public static String getDeviceId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The GO id of this install: made once and kept.
	 */
	public static synchronized String getGoId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("go_account_device", Context.MODE_PRIVATE);
		String goId = prefs.getString("goid", null);
		if (goId == null) {
			goId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("goid", goId).commit();
		}
		return goId;
	}
}
