// Stand-in for the legacy Facebook Android SDK (com.facebook.android), which can't be had here.
package com.facebook.android;

public class DialogError extends Throwable {
	private final int errorCode;
	private final String failingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
