package jb.activity.mbook.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's own preferences of login (type, token, nickname, avatar), language, skin, ads,
 * coupons and prompts, kept in one preferences file. Each save returns whether it was written.
 */
public class AccountSettings {

	private static final String PREFS_NAME = "account_settings";

	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_OPEN_ID = "open_id";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_AVATAR_URL = "avatar_url";
	private static final String KEY_REFRESH_FLAG = "refresh_flag";
	private static final String KEY_LAST_NOTIFY_TIME = "last_notify_time";
	private static final String KEY_FOLLOW_SYSTEM = "follow_system";
	private static final String KEY_LANGUAGE = "locale_language";
	private static final String KEY_COUNTRY = "locale_country";
	private static final String KEY_SKIN_ID = "skin_id";
	private static final String KEY_SKIN_TYPE = "skin_type";
	private static final String KEY_SKIN_DIR = "skin_dir";
	private static final String PREFIX_AD_STATE = "ad_state_";
	private static final String PREFIX_NO_MORE_PROMPT = "no_more_prompt_";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ---- login ----

	/** 1 after a QQ login, 0 after an account login. */
	public static int getLoginType(Context context) {
		return prefs(context).getInt(KEY_LOGIN_TYPE, 0);
	}

	public static boolean saveLoginType(Context context, int type) {
		return prefs(context).edit().putInt(KEY_LOGIN_TYPE, type).commit();
	}

	public static void setOpenId(Context context, String openId) {
		prefs(context).edit().putString(KEY_OPEN_ID, openId).commit();
	}

	public static void setAccessToken(Context context, String token) {
		prefs(context).edit().putString(KEY_ACCESS_TOKEN, token).commit();
	}

	/** The token of the last login, sent when the user's info is fetched; "" if none. */
	public static String getLoginToken(Context context) {
		return prefs(context).getString(KEY_ACCESS_TOKEN, "");
	}

	public static void saveNickname(Context context, String nickname) {
		prefs(context).edit().putString(KEY_NICKNAME, nickname).commit();
	}

	public static String getLoginNickname(Context context) {
		return prefs(context).getString(KEY_NICKNAME, "");
	}

	/** 1 male, 2 female. */
	public static void saveGender(Context context, int gender) {
		prefs(context).edit().putInt(KEY_GENDER, gender).commit();
	}

	/** Saves the avatar URL; true only when it differs from the stored one and was written. */
	public static boolean saveAvatarUrl(Context context, String url) {
		String old = getAvatarUrl(context);
		if (url == null || url.equals(old)) {
			return false;
		}
		return prefs(context).edit().putString(KEY_AVATAR_URL, url).commit();
	}

	public static String getAvatarUrl(Context context) {
		return prefs(context).getString(KEY_AVATAR_URL, "");
	}

	public static void setRefreshFlag(Context context, int flag) {
		prefs(context).edit().putInt(KEY_REFRESH_FLAG, flag).commit();
	}

	public static void saveLastNotifyTime(Context context, String time) {
		prefs(context).edit().putString(KEY_LAST_NOTIFY_TIME, time).commit();
	}

	// ---- language ----

	public static boolean isFollowSystem(Context context) {
		return prefs(context).getBoolean(KEY_FOLLOW_SYSTEM, true);
	}

	public static boolean saveFollowSystem(Context context, boolean follow) {
		return prefs(context).edit().putBoolean(KEY_FOLLOW_SYSTEM, follow).commit();
	}

	/** The chosen locale; the system's while none was saved. */
	public static Locale getLocale(Context context) {
		SharedPreferences sp = prefs(context);
		String language = sp.getString(KEY_LANGUAGE, null);
		if (language == null) {
			return Locale.getDefault();
		}
		return new Locale(language, sp.getString(KEY_COUNTRY, ""));
	}

	public static boolean saveLocale(Context context, Locale locale) {
		return prefs(context).edit().putString(KEY_LANGUAGE, locale.getLanguage())
				.putString(KEY_COUNTRY, locale.getCountry()).commit();
	}

	// ---- skin ----

	public static int getSkinId(Context context) {
		return prefs(context).getInt(KEY_SKIN_ID, 0);
	}

	public static boolean saveSkinId(Context context, int id) {
		return prefs(context).edit().putInt(KEY_SKIN_ID, id).commit();
	}

	public static int getSkinType(Context context) {
		return prefs(context).getInt(KEY_SKIN_TYPE, 0);
	}

	public static void saveSkinType(Context context, int type) {
		prefs(context).edit().putInt(KEY_SKIN_TYPE, type).commit();
	}

	/** Name of the folder under files/Skin/ that holds the current skin. */
	public static void saveSkinFileName(Context context, String name) {
		prefs(context).edit().putString(KEY_SKIN_DIR, name).commit();
	}

	public static String getSkinDirName(Context context) {
		return prefs(context).getString(KEY_SKIN_DIR, "");
	}

	// ---- ads, coupons, prompts ----

	public static void putAdState(Context context, String bookId, String state) {
		prefs(context).edit().putString(PREFIX_AD_STATE + bookId, state).commit();
	}

	public static String getAdState(Context context, String bookId) {
		return prefs(context).getString(PREFIX_AD_STATE + bookId, null);
	}

	public static void removeAdState(Context context, String bookId) {
		prefs(context).edit().remove(PREFIX_AD_STATE + bookId).commit();
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The state saved for a coupon key, null if none. */
	public static String getCouponState(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void setNoMorePrompt(Context context, String bookId, boolean noMore) {
		prefs(context).edit().putBoolean(PREFIX_NO_MORE_PROMPT + bookId, noMore).commit();
	}

	public static boolean isNoMorePrompt(Context context, String bookId) {
		return prefs(context).getBoolean(PREFIX_NO_MORE_PROMPT + bookId, false);
	}
}
