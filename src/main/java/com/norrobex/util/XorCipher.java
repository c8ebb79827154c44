package com.norrobex.util;

/**
 * XORs byte arrays with bytes derived from a password; encrypt and decrypt run the same operation,
 * so applying either twice restores the input.
 */
public class XorCipher {
	public static byte[] xor(byte[] nums, byte key) {
		byte[] _nums = new byte[nums.length];
		for (int i = 0; i < nums.length; i++) {
			_nums[i] = (byte) (nums[i] ^ key);
		}
		return _nums;
	}

	public static byte[] encrypt(byte nums[], String password) {
		try {
			return xorWithKey(nums, password.getBytes("utf-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] xorWithKey(byte[] nums, byte[] key) {
		// Each pass XORs every byte with one key byte, so the net effect is XOR with all key bytes
		// combined: key {0x01, 0x03} acts as 0x02.
		for (int i = 0; i < key.length; i++) {
			nums = xor(nums, key[i]);
		}
		return nums;
	}

	public static byte[] decrypt(byte[] nums, String password) {
		try {
			return xorWithKey(nums, password.getBytes("utf-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
