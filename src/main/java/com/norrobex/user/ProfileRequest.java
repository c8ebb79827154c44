/*
 * Starts a profile request of type 4575 with JSON parsing, but only when a user id is set. Its
 * result is sent through a ResponseMessageHandler that wraps the given Handler, and the request
 * runs on the shared RequestManager.
 */
package com.norrobex.user;

import android.os.Handler;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;

public class ProfileRequest {
	public static void sendRequest(Handler handler) {
		// An empty user id means no request is made, and the handler then never hears back.
		if (AppConfig.getUserId().length() > 0) {
			BaseRequest profileRequest = new BaseRequest(4575);
			profileRequest.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			profileRequest.setListener(
					new ResponseMessageHandler(handler), true);
			RequestManager.getInstance().execute(profileRequest);
		}
	}
}
