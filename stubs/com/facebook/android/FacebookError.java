// Stand-in for the legacy Facebook Android SDK (com.facebook.android), which can't be had here.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private int errorCode = 0;
	private String errorType;

	public FacebookError(String message) {
		super(message);
	}

	public FacebookError(String message, String type, int code) {
		super(message);
		errorType = type;
		errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}
}
