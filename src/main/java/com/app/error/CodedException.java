/*
 * Checked exception carrying a byte code and a reason; its message is the code's decimal digits
 * followed directly by the reason.
 */
package com.app.error;

public class CodedException extends Exception {

	public byte errorCode;
	public String reason;

	public CodedException(final byte code, final String message) {
		super(new StringBuilder(String.valueOf(code)).append(message)
				.toString());
		this.errorCode = code;
		this.reason = message;
	}

}
