// Stand-in for the GO account service (sign-in and billing), which can't be had here: it answers
// every account request as the service answers a device that isn't signed in.
package com.sytadex.go.account.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.sytadex.go.account.util.JsonUtils;
import com.sytadex.go.account.util.Logger;

import org.json.JSONObject;

/**
 * Sends one request to the GO account service. That sign-in and billing service can't be had here
 * (a plain stand-in): no request leaves the device, and every request is answered, after a short
 * delay off the calling thread, as the service answers a device that isn't signed in:
 * {"result":{"status":-2}} (REMOTE_ERROR_NO_LOGIN). So nothing is logged in and nothing is paid.
 */
public class RequestTask {
	private static final long ANSWER_DELAY_MS = 100;

	private static Handler answerHandler;

	private final Context context;
	private final String packageName;
	private RequestHeader header;
	private JSONObject lastBody;

	public RequestTask(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	/**
	 * Puts a parameter into a request body.
	 */
	public void putParam(JSONObject body, String key, String value) {
		JsonUtils.put(body, key, value);
	}

	/**
	 * @param type    the request code
	 * @param data    the body, or null
	 * @param handler takes the answer
	 * @param mode    how the service authenticates the call (0 none, 1 user token, 2 client)
	 */
	public void request(int type, JSONObject data, ResponseListener handler, int mode) {
		JSONObject body = new JSONObject();
		JsonUtils.put(body, "type", type);
		JsonUtils.put(body, "mode", mode);
		JsonUtils.put(body, "pkg", packageName);
		if (header != null) {
			JsonUtils.put(body, "header", header.toJson());
		}
		if (data != null) {
			JsonUtils.put(body, "data", data);
		}
		send(body, handler);
	}

	/**
	 * As request, with the data under the given key of the body.
	 */
	public void requestWithDataKey(int type, JSONObject data, String key, ResponseListener handler, int mode) {
		JSONObject wrapped = new JSONObject();
		JsonUtils.put(wrapped, key, data);
		request(type, wrapped, handler, mode);
	}

	private void send(JSONObject body, final ResponseListener handler) {
		lastBody = body;
		Logger.log(null, "account request (not sent, no account service): " + body);
		if (handler == null) {
			return;
		}
		getAnswerHandler().postDelayed(new Runnable() {
			public void run() {
				JSONObject answer = new JSONObject();
				JSONObject result = new JSONObject();
				JsonUtils.put(result, "status", HttpErrorDefine.REMOTE_ERROR_NO_LOGIN);
				JsonUtils.put(answer, "result", result);
				handler.handleResponse(HttpErrorDefine.REMOTE_ERROR_NO_LOGIN, answer);
			}
		}, ANSWER_DELAY_MS);
	}

	private static synchronized Handler getAnswerHandler() {
		if (answerHandler == null) {
			HandlerThread thread = new HandlerThread("GoAccountRequests");
			thread.start();
			answerHandler = new Handler(thread.getLooper());
		}
		return answerHandler;
	}
}
