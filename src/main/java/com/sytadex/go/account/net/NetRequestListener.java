package com.sytadex.go.account.net;

/**
 * Told the result of an account request: its id, type (the request code), result code
 * (HttpErrorDefine; 1 = success) and the data that came with it.
 */
public interface NetRequestListener {
	void handleRequestResult(long requestId, int requestType, int resultCode, Object... params);
}
