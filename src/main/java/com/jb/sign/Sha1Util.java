/*
 * Hashes a string's bytes in the platform default charset with SHA-1 and returns 40 lowercase hex
 * characters, or null for null or empty input or any digest failure.
 */
package com.jb.sign;

import java.security.MessageDigest;

public class Sha1Util {
    public static String sha1Hex(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }

        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest digester = MessageDigest.getInstance("SHA1");
            digester.update(content.getBytes());
            byte[] bytes = digester.digest();
            final int len = bytes.length;
            char chars[] = new char[len * 2];
            int k = 0;

            for (byte byte0 : bytes) {
                // The mask after the shift keeps the high nibble in 0..15 even for negative bytes;
                // e.g. byte 0xA3 yields 'a' then '3'.
                chars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[byte0 & 0xf];
            }

            return new String(chars);
        } catch (Exception e) {
            return null;
        }
    }
}
