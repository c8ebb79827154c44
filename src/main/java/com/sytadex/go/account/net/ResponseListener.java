package com.sytadex.go.account.net;

import org.json.JSONObject;

/**
 * Takes the raw answer of a request: the transport's code and the JSON body (null if none).
 */
public interface ResponseListener {
	void handleResponse(int retCode, JSONObject content);
}
