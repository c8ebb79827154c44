package com.sytadex.go.account.util;

import android.util.Base64;

/**
 * Image bytes as text for upload.
 */
public class ImageUtils {
	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
