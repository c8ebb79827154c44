package com.obletec.sdk.security;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts (AES/CBC) and inflates the blocks of content files.
 */
public class CryptoUtil {
	private static CryptoUtil instance;

	public static synchronized CryptoUtil getInstance() {
		if (instance == null) {
			instance = new CryptoUtil();
		}
		return instance;
	}

	/**
	 * The 16 key bytes of a key text: the bytes it spells in hex (32 digits), else its MD5.
	 */
	public byte[] deriveKey(String key) {
		String k = key.trim();
		if (k.matches("[0-9a-fA-F]{32}")) {
			byte[] out = new byte[16];
			for (int i = 0; i < 16; i++) {
				out[i] = (byte) Integer.parseInt(k.substring(i * 2, i * 2 + 2), 16);
			}
			return out;
		}
		try {
			return MessageDigest.getInstance("MD5").digest(k.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] decrypt(byte[] iv, byte[] key, byte[] cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(cipherText);
	}

	/**
	 * The inflated bytes, or the bytes as given when they aren't deflate data.
	 */
	public byte[] inflate(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			return data;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
