/*
 * Converts bytes to a lowercase hex string, two digits per byte.
 */
package com.norrobex.util;

import java.security.SecureRandom;

public class ByteUtils {

	private static final SecureRandom random = new SecureRandom();

	public static final String toHexString(byte[] bytes) {
		StringBuffer hexString = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int byteVal = bytes[i] & 0xFF;
			// Values below 16 need a leading zero: byte 10 gives 0a, and byte -1 masks to 255 and
			// gives ff.
			if (byteVal < 16)
				hexString.append('0');
			hexString.append(Integer.toHexString(byteVal));
		}
		return hexString.toString().toLowerCase();
	}
	
	private static long lastTime = -1L;
    private static String cachedId = null;
}
