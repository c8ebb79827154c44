package jb.activity.mbook.iab.security;

/**
 * Base64 decoding of keys and signatures; bad input is reported as a BillingException.
 */
public class Base64 {

	public static byte[] decode(String s) throws BillingException {
		if (s == null) {
			throw new BillingException("null Base64 input");
		}
		String clean = s.replaceAll("\\s", "");
		try {
			return java.util.Base64.getDecoder().decode(clean);
		} catch (IllegalArgumentException e) {
			throw new BillingException("bad Base64 input: " + e.getMessage());
		}
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
