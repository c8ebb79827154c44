package com.obletec.sdk.httpservice.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values with AES under a key made from the given bytes (their MD5), as Base64 text.
 * A value that can't be handled comes back as "".
 */
public class CipherUtil {

	private static SecretKeySpec keyOf(byte[] key) throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES");
	}

	public static String encrypt(String plain, byte[] key) {
		if (plain == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String encrypted, byte[] key) {
		if (encrypted == null || encrypted.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
