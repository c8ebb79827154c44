package jb.activity.mbook.iab.security;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Builds RSA public keys from Base64 text and checks SHA1withRSA signatures against them.
 */
public class Security {
	public static PublicKey generatePublicKey(final String encodedPublicKey) {
		try {
			// Expects the Base64 of an X.509 SubjectPublicKeyInfo structure.
			byte[] decodedKey = Base64.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

		} catch (NoSuchAlgorithmException e) {
			// A missing RSA provider is an environment failure, not a caller error, so it is
			// rethrown unchecked.
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			// A malformed key or undecodable text is reported as a bad argument.
			throw new IllegalArgumentException(e);
		} catch (BillingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Verifies that the data was signed with the given signature.
	 * 
	 * @param base64PublicKey
	 *            the base64-encoded public key to use for verifying.
	 * @param signedData
	 *            the signed string (signed, not encrypted)
	 * @param signature
	 *            the signature for the data, signed with the private key
	 */
	public static boolean verify(String base64PublicKey,String signedData, String signature) {
		// Empty inputs return false before any key parsing. A non-empty but malformed key still
		// throws IllegalArgumentException from generatePublicKey.
		if ( TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
			return false;
		}
		PublicKey key = generatePublicKey(base64PublicKey);
		return verifySignature(key, signedData, signature);
	}

	/**
	 * Verifies that the signature matches the computed signature on the data.
	 * Returns true if the data is correctly signed.
	 * 
	 * @param publicKey
	 *            public key used for verifying
	 * @param signedData
	 *            signed data
	 * @param signature
	 *            signature of the data
	 * @return true if the data and signature match
	 */
	public static boolean verifySignature(PublicKey publicKey, String signedData,
			String signature) {

		// Stays false unless verification completes and matches.
		boolean verified = false;

		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);

			// getBytes() uses the platform default charset, so these bytes must equal the bytes
			// that were signed.
			sig.update(signedData.getBytes());

			if (sig.verify(Base64.decode(signature))) {
				verified = true;
			}

		} catch (NoSuchAlgorithmException e) {
			// any failure leaves the data unverified
		} catch (InvalidKeyException e) {

		} catch (SignatureException e) {

		} catch (BillingException e) {

		}

		return verified;

	}

}
