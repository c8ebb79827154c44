package com.sytadex.go.account.net;

import org.json.JSONObject;

/**
 * Base of the response handlers: handleResult gets the worked-out result code and the body; by
 * default it hands them on to onResult. Handlers override one of the two.
 */
public abstract class BaseResponseSupport {

	public void handleResult(int retCode, JSONObject content) {
		onResult(retCode, content);
	}

	public void onResult(int status, JSONObject result) {
	}
}
