/*
 * Keeps static handles to the private "CMReader" SharedPreferences and its editor, and stores the
 * login account number and password encrypted with a fixed storage key. A one-time migration is
 * requested by setting pendingLoad before load. It reads both values, decrypts them with a key
 * chosen from the app channel, and writes them back under the storage key. The save methods only
 * stage values on the shared editor, so they persist only once the editor is committed, as the
 * migration does.
 */
package com.obletec.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.httpservice.util.CipherUtil;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.PreferenceUtil;

/**
 * Static holder for the "CMReader" preferences; load must run first, because every save method
 * writes through the shared editor it creates.
 */
public class ReaderPreferences {

	protected static SharedPreferences preferences;
	protected static SharedPreferences.Editor editor;

	private static String playStatusKey = "CURPlAYSTATUS";
	private static String backPosKey = "BACKPOS";
	private static String fontPosKey = "FONTPOS";
	private static String backAngleKey = "BACKANGLE";
	private static String fontAngleKey = "FONTANGLE";
	private static String fontColorKey = "FONTCOLOR";
	private static String backColorKey = "BACKCOLOR";

	public static void load(Context context) {
		try {
			preferences = context.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
			editor = preferences.edit();
			// The migration runs here only if pendingLoad was set beforehand, because it needs the
			// preferences and editor created just above.
			if (pendingLoad) {
				restoreCredentials();
				pendingLoad = false;
			}
		} catch (Exception e) {

			Logger.error("ReaderPreferences", "Dev0000001 load(Activity a)=" + e);
		}
	}

	public static String resolveSecretKey() {
		if (PreferenceUtil.channel == null) {
			PreferenceUtil.loadChannel();
		}
		String perfs = PreferenceUtil.channel;
		String secretKey = "YOUR_KEY_DEFAULT";
		// The checks run in order, so a channel containing both "_prein_" and "_360_" gets the
		// _prein_ key, and a channel matching none gets the default.
		if (perfs.contains("_prein_")) {
			secretKey = "YOUR_KEY_PREIN";
		} else if (perfs.contains("_ICS_")) {
			secretKey = "YOUR_KEY_ICS";
		} else if (perfs.contains("_360_")) {
			secretKey = "YOUR_KEY_360";
		}
		return secretKey;
	}

	/**
	 * 存用户登录帐号数据
	 * 
	 * @param accountnumber
	 */
	public static void saveAccountNumber(String accountnumber) {
		// Null and empty input both store an empty string rather than an encrypted value.
		if (accountnumber == null || "".equals(accountnumber)) {
			editor.putString("eptAccountnumber", "");
		} else {
			editor.putString("eptAccountnumber", CipherUtil.encrypt(accountnumber,
					"YOUR_STORAGE_KEY".getBytes()));
		}
	}

	/**
	 * 用旧密钥解密已存的帐号和密码，再以当前密钥重新保存
	 */
	public static void restoreCredentials() {
		// The guard repeats the check in load, so a direct call is also a no-op unless a
		// migration is pending.
		if (pendingLoad) {
			String accountnumber = preferences.getString("eptAccountnumber",
					"");
			String password = preferences.getString("eptPassword", "");
			String secretKey = resolveSecretKey();

			if (secretKey != null && accountnumber != null && password != null) {
				// Values are decrypted with the channel key, then saveAccountNumber and
				// savePassword re-encrypt them with the storage key before a single commit.
				accountnumber = CipherUtil.decrypt(accountnumber, secretKey.getBytes());
				password = CipherUtil.decrypt(password, secretKey.getBytes());
				saveAccountNumber(accountnumber);
				savePassword(password);
				editor.commit();
			}
			pendingLoad = false;
		}
	}

	public static boolean pendingLoad = false;

	/**
	 * 存用户登录密码数据
	 * 
	 * @param password
	 */
	public static void savePassword(String password) {
		if (password == null || "".equals(password)) {
			editor.putString("eptPassword", "");
		} else {
			editor.putString("eptPassword", CipherUtil.encrypt(password,
					"YOUR_STORAGE_KEY".getBytes()));
		}
	}
}
