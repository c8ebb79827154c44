package com.norrobex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and reads action URLs of the form "...?funid=N&k=v", the way BaseRequest splits them:
 * the query is what follows the first '?' (a text without '?' is read as a bare query, e.g. the
 * asset configs "a=1&b=2"), pairs are split on '&', the key ends at the first '='. Values are
 * neither encoded nor decoded, except by getDecodedString.
 */
public class UrlParams {

	private static final String LOCAL_PREFIX = "local://auto?";
	private static final String SERVER_PATH = "/book60/auto?";

	/**
	 * Negative ids are handled inside the app and give "local://auto?funid=N"; other ids give the
	 * server URL serverUrl + "/book60/auto?funid=N".
	 */
	public static String buildFunUrl(int funId) {
		if (funId < 0) {
			return LOCAL_PREFIX + "funid=" + funId;
		}
		return AppConfig.serverUrl + SERVER_PATH + "funid=" + funId;
	}

	/**
	 * Report URL sent after a login: type 1 = registration, 2 = login; way 1 = account, 3 = QQ.
	 */
	public static String buildRequestUrl(int type, int way) {
		return AppConfig.serverUrl + "/book60/total/userlogin.jsp?type=" + type + "&way=" + way;
	}

	private static int queryStart(String url) {
		int q = url.indexOf('?');
		return q < 0 ? 0 : q + 1;
	}

	/** Index of the first char of the pair whose key is key, or -1. */
	private static int findPair(String url, String key) {
		int start = queryStart(url);
		while (start <= url.length()) {
			int end = url.indexOf('&', start);
			if (end < 0)
				end = url.length();
			int eq = url.indexOf('=', start);
			int keyEnd = (eq < 0 || eq > end) ? end : eq;
			if (url.substring(start, keyEnd).equals(key))
				return start;
			start = end + 1;
		}
		return -1;
	}

	/** The raw value, or null when the key is absent. A bare key gives "". */
	private static String findValue(String url, String key) {
		if (url == null || key == null)
			return null;
		int start = findPair(url, key);
		if (start < 0)
			return null;
		int end = url.indexOf('&', start);
		if (end < 0)
			end = url.length();
		int eq = start + key.length();
		if (eq >= end)
			return "";
		return url.substring(eq + 1, end);
	}

	/** The value as written in the URL, "" when absent. */
	public static String getString(String url, String key) {
		String value = findValue(url, key);
		return value == null ? "" : value;
	}

	/** The value URL-decoded (UTF-8), "" when absent. */
	public static String getDecodedString(String url, String key) {
		String value = getString(url, key);
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	public static int getInt(String url, String key) {
		return getInt(url, key, 0);
	}

	public static int getInt(String url, String key, int def) {
		return parseInt(findValue(url, key), def);
	}

	public static float getFloat(String url, String key, float def) {
		String value = findValue(url, key);
		if (value == null)
			return def;
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Any value turned into an int: Numbers directly, other objects through their text. Null or
	 * text that is no integer gives def.
	 */
	public static int parseInt(Object value, int def) {
		if (value == null)
			return def;
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Keys of the query in their order. */
	public static List<String> getParamNames(String url) {
		List<String> names = new ArrayList<String>();
		if (url == null)
			return names;
		int start = queryStart(url);
		if (start == 0 && url.indexOf('=') < 0)
			return names;
		while (start < url.length()) {
			int end = url.indexOf('&', start);
			if (end < 0)
				end = url.length();
			int eq = url.indexOf('=', start);
			int keyEnd = (eq < 0 || eq > end) ? end : eq;
			if (keyEnd > start)
				names.add(url.substring(start, keyEnd));
			start = end + 1;
		}
		return names;
	}

	/**
	 * Sets key to value: an existing pair keeps its place and gets the new value, otherwise the
	 * pair is appended (with '?' when the URL has no query yet).
	 */
	public static String setParam(String url, String key, Object value) {
		if (url == null)
			url = "";
		String text = String.valueOf(value);
		int start = findPair(url, key);
		if (start >= 0) {
			int end = url.indexOf('&', start);
			if (end < 0)
				end = url.length();
			return url.substring(0, start) + key + "=" + text + url.substring(end);
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0)
			sb.append('?');
		else if (!url.endsWith("?") && !url.endsWith("&"))
			sb.append('&');
		sb.append(key).append('=').append(text);
		return sb.toString();
	}

	public static String removeParam(String url, String key) {
		if (url == null)
			return null;
		int start = findPair(url, key);
		if (start < 0)
			return url;
		int end = url.indexOf('&', start);
		if (end < 0) {
			// last pair: drop it with the '&' or '?' before it
			int cut = start > 0 && url.charAt(start - 1) == '&' ? start - 1 : start;
			return url.substring(0, cut);
		}
		return url.substring(0, start) + url.substring(end + 1);
	}

	public static void openUrl(Context context, String url) {
		if (context == null || url == null || url.length() == 0)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends body to the number to. Without the SEND_SMS permission the messaging app is opened
	 * with the text filled in. sentTip, when given, is shown once the message went out.
	 */
	public static void sendSms(PageNavigator navigator, String to, String body, String sentTip) {
		Activity activity = navigator.getContextActivity();
		if (activity == null || to == null || to.length() == 0)
			return;
		if (SystemUtil.hasPermission(android.Manifest.permission.SEND_SMS, activity)) {
			SmsManager sm = SmsManager.getDefault();
			for (String part : sm.divideMessage(body == null ? "" : body)) {
				sm.sendTextMessage(to, null, part, null, null);
			}
			if (sentTip != null && sentTip.length() > 0)
				Toast.makeText(activity, sentTip, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
			intent.putExtra("sms_body", body);
			activity.startActivity(intent);
		}
	}

	public static void startPhoneBind(PageNavigator navigator) {
		navigator.showBindPhoneDialog();
	}
}
