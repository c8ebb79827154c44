/*
 * Checked exception for billing errors that carries only an optional message.
 */
package jb.activity.mbook.iab.security;

public class BillingException extends Exception {

	 public BillingException() {
		super();
	}

	public BillingException(String message) {
		super(message);
	}
}
