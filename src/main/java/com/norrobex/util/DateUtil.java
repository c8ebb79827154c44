package com.norrobex.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Date formatting and parsing in the server's form "yyyy-MM-dd HH:mm:ss", decoding of the escaped
 * text in server replies, and saving a picture to a file.
 */
public class DateUtil {

	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** A year 1900-2099, an optional separator and a month 01-12 or 1-9. */
	private static final Pattern DATE_PREFIX = Pattern.compile("^(19|20)\\d{2}[-/.年]?(0?[1-9]|1[0-2])([^0-9].*|$)");

	public static String format(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static String formatDate(Date date) {
		return format(date, DATE_TIME);
	}

	/** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when the text is neither. */
	public static Date parseDate(String text) {
		if (text == null)
			return null;
		String s = text.trim();
		try {
			return new SimpleDateFormat(DATE_TIME, Locale.US).parse(s);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	/** True when text starts with a year and month, e.g. "2014-05", "201405" or "2014年5". */
	public static boolean isDateString(String text) {
		return text != null && DATE_PREFIX.matcher(text.trim()).matches();
	}

	/**
	 * Text with its escapes resolved: "\\uXXXX" gives the char, and \n \t \r \b \f \" \' \\ \/
	 * their usual meaning. An incomplete escape is kept as written.
	 */
	public static String decode(char[] in, int off, int len) {
		StringBuilder out = new StringBuilder(len);
		int end = off + len;
		int i = off;
		while (i < end) {
			char c = in[i++];
			if (c != '\\' || i >= end) {
				out.append(c);
				continue;
			}
			char e = in[i++];
			if (e == 'u') {
				int value = 0;
				int digits = 0;
				while (digits < 4 && i + digits < end) {
					int d = Character.digit(in[i + digits], 16);
					if (d < 0)
						break;
					value = (value << 4) | d;
					digits++;
				}
				if (digits == 4) {
					out.append((char) value);
					i += 4;
				} else {
					out.append('\\').append('u');
				}
				continue;
			}
			switch (e) {
			case 'n':
				out.append('\n');
				break;
			case 't':
				out.append('\t');
				break;
			case 'r':
				out.append('\r');
				break;
			case 'b':
				out.append('\b');
				break;
			case 'f':
				out.append('\f');
				break;
			case '"':
			case '\'':
			case '\\':
			case '/':
				out.append(e);
				break;
			default:
				out.append('\\').append(e);
				break;
			}
		}
		return out.toString();
	}

	/** Writes bitmap as a JPEG to filePath; false when it can't be written. */
	public static boolean saveBitmap(Bitmap bitmap, String filePath) {
		if (bitmap == null || filePath == null)
			return false;
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
