package com.norrobex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 signatures: of request signs (hex, upper or lower case), of cache file names and of
 * downloaded files.
 */
public class SignUtil {

	private static SignUtil instance = null;

	public static synchronized SignUtil getInstance() {
		if (instance == null)
			instance = new SignUtil();
		return instance;
	}

	/** The cache file name of a URL or key: its lower-case MD5 hex (UTF-8). */
	public String sign(String text) {
		return md5(text, false, "UTF-8");
	}

	/** MD5 hex of text in UTF-8, upper case when upperCase is set. */
	public static String md5(String text, boolean upperCase) throws UnsupportedEncodingException {
		return toHex(digest(text.getBytes("UTF-8")), upperCase);
	}

	/** As md5(String,boolean) in the given charset; an empty or unknown charset means UTF-8. */
	public static String md5(String text, boolean upperCase, String charset) {
		byte[] bytes;
		try {
			bytes = text.getBytes(charset == null || charset.length() == 0 ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		return toHex(digest(bytes), upperCase);
	}

	/** Lower-case MD5 hex of a file's bytes, or null when it can't be read. */
	public static String getFileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				md.update(buf, 0, n);
			return toHex(md.digest(), false);
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** True when the file exists and its MD5 equals md5 (case ignored). */
	public static boolean checkFileMd5(String path, String md5) {
		if (path == null || md5 == null)
			return false;
		File file = new File(path);
		if (!file.isFile())
			return false;
		String actual = getFileMd5(file);
		return actual != null && actual.equalsIgnoreCase(md5.trim());
	}

	private static byte[] digest(byte[] bytes) {
		try {
			return MessageDigest.getInstance("MD5").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes, boolean upperCase) {
		char[] digits = (upperCase ? "0123456789ABCDEF" : "0123456789abcdef").toCharArray();
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = digits[(bytes[i] >> 4) & 0x0f];
			out[2 * i + 1] = digits[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
