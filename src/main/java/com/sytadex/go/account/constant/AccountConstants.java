package com.sytadex.go.account.constant;

/**
 * Fixed values of the account service's protocol.
 */
public class AccountConstants {
	/** protocol version sent in every request header */
	public static final int VERSION = 1;

	/** version of the client info the app reports */
	public static final int CLIENT_INFO = 1;
}
