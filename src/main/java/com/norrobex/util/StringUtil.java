package com.norrobex.util;

import com.norrobex.AppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks and conversions used by the forms, the SMS code listeners and the cover loaders.
 */
public class StringUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern CHECK_CODE = Pattern.compile("^\\d{4,8}$");
	private static final Pattern SMS_CODE = Pattern.compile("\\d{4,8}");
	/** Markup, quotes and control characters are refused in nicknames. */
	private static final Pattern FORBIDDEN_CHARS = Pattern.compile("[<>\"'&\\\\/%;\\p{Cntrl}]");
	private static final String[] RESERVED_WORDS = { "admin", "administrator", "system", "管理员", "客服", "官方" };

	/** True for text of decimal digits only (surrounding blanks ignored); null and "" are false. */
	public static boolean isNumeric(String text) {
		if (text == null)
			return false;
		String s = text.trim();
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text.trim()).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	/** An SMS verification code: 4 to 8 digits. */
	public static boolean isCheckCode(String text) {
		return text != null && CHECK_CODE.matcher(text.trim()).matches();
	}

	/** True when a nickname holds a forbidden character or a reserved word. */
	public static boolean isSensitive(String text) {
		if (text == null)
			return false;
		if (FORBIDDEN_CHARS.matcher(text).find())
			return true;
		String lower = text.toLowerCase();
		for (String word : RESERVED_WORDS) {
			if (lower.contains(word))
				return true;
		}
		return false;
	}

	/** The first part of text matching regex, or "" when none does. */
	public static String findMatch(String text, String regex) {
		if (text == null || regex == null)
			return "";
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group() : "";
	}

	/**
	 * The verification code in an SMS: the first run of 4 to 8 digits after key. A message not
	 * containing key is not ours and gives "". With an empty key the first run in the message is
	 * taken.
	 */
	public static String extractCode(String message, String key) {
		if (message == null)
			return "";
		int from = 0;
		if (key != null && key.length() > 0) {
			int index = message.indexOf(key);
			if (index < 0)
				return "";
			from = index + key.length();
		}
		Matcher m = SMS_CODE.matcher(message);
		return m.find(from) ? m.group() : "";
	}

	/**
	 * The URL an image is loaded from and cached under: trimmed, blanks encoded, and a server
	 * path ("/...") put under AppConfig.serverUrl. Full URLs and asset names stay as they are.
	 */
	public static String toImageUrl(String url) {
		if (url == null)
			return null;
		String s = url.trim().replace(" ", "%20");
		if (s.startsWith("/") && !s.startsWith("//"))
			s = AppConfig.serverUrl + s;
		return s;
	}

	/**
	 * Chapter page content as plain reader text: line-break tags become newlines, other tags
	 * are dropped, the common entities are resolved and "\r\n" becomes "\n".
	 */
	public static String convertContent(String content) {
		if (content == null)
			return null;
		String s = content.replaceAll("(?i)<br\\s*/?>", "\n");
		s = s.replaceAll("(?i)</p\\s*>", "\n");
		s = s.replaceAll("<[^>]+>", "");
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
		s = s.replace("\r\n", "\n").replace('\r', '\n');
		return s;
	}
}
