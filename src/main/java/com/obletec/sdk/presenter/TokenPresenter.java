/*
 * Presenter for the access-token request: it parses the cached JSON, and on code "200" builds a
 * TokenInfo, updates the ext_uid held by KeyManager and the token held by ObleTec, and reports
 * success with the token. Any other code, a missing cache file or a parse failure reports
 * isSuccess false with an errorInfo. Either outcome goes to the handler as message 1010.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.security.KeyManager;
import com.obletec.sdk.httpservice.util.JsonResponse;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.parser.DownloadThread;
import com.obletec.sdk.util.CacheUtil;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StringUtil;

import org.json.JSONException;

public class TokenPresenter extends AbsPresenter {
	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public TokenPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Used for non-200 codes, where the server's error field becomes errorInfo.
	 */
	private void putError(Bundle bundle, JsonResponse jsonobject) {
		bundle.putBoolean("isSuccess", false);
		bundle.putString("errorInfo", jsonobject.getString("error"));
	}

	/**
	 * Success is decided by the token ObleTec holds after this update, not by whether the response
	 * contained a token.
	 */
	private void handleTokenResponse(Bundle bundle, JsonResponse jsonobject) {
		TokenInfo tokenInfo = new TokenInfo();
		tokenInfo.tokenid = jsonobject.getString("access_token");
		tokenInfo.expires_in = jsonobject.getString("expires_in");
		tokenInfo.token_type = jsonobject.getString("token_type");
		tokenInfo.token_state = jsonobject.getString("token_state");
		tokenInfo.ext_uid = jsonobject.getString("ext_uid");
		if (!StringUtil.isBlank(tokenInfo.ext_uid)) {
			// A new ext_uid, compared case-insensitively, replaces KeyManager.extUid and starts a
			// DownloadThread with null content arguments; the same uid in different case changes
			// nothing.
			if (!tokenInfo.ext_uid.equalsIgnoreCase(KeyManager.extUid)) {
				KeyManager.extUid = tokenInfo.ext_uid;
				DownloadThread dlThread = new DownloadThread(null, null, null,
						1);
				dlThread.start();
			}
			// The token is stored and the cache saved only when ext_uid or the token id differs
			// from the one already held.
			if (!tokenInfo.ext_uid.equalsIgnoreCase(ObleTec.getInstance()
					.getTokenExtUid())
					|| !TextUtils.equals(tokenInfo.tokenid, ObleTec
							.getInstance().getTokenID())) {
				ObleTec.getInstance().setAccessToken(tokenInfo);
				CacheUtil.save(ObleTec.getInstance().getAppContext());
			}
		}

		// Example: a response with a blank ext_uid leaves ObleTec untouched, yet still reports
		// success if a token was already held.
		if (!TextUtils.isEmpty(ObleTec.getInstance().getTokenID())) {
			bundle.putBoolean("isSuccess", true);
			bundle.putSerializable("token", tokenInfo);
		} else {
			bundle.putBoolean("isSuccess", false);
			bundle.putString("errorInfo", jsonobject.getString("error"));
		}
		Logger.error("zhangsan", "ext_uid = " + tokenInfo.ext_uid);
	}

	@Override
	public void onResult(String responseCode, Bundle result) {
		Message msg = Message.obtain();
		int resultCode = -1;
		if (!TextUtils.isEmpty(responseCode)) {
			try {
				resultCode = Integer.parseInt(responseCode);
			} catch (NumberFormatException e) {
			}
		}
		Bundle bundle = null;
		if (result == null) {
			bundle = new Bundle();
		} else {
			bundle = (Bundle) result.clone();
		}
		bundle.putInt("resultCode", resultCode);

		responseText = readCachedJson();

		if (!TextUtils.isEmpty(responseText)) {
			JsonResponse jsonobject = null;
			try {
				jsonobject = new JsonResponse(responseText);
				if (jsonobject != null) {
					// Success here means the string "200", not the 0 the other presenters check,
					// so a 200 response carrying error JSON still goes through
					// handleTokenResponse.
					if ("200".equalsIgnoreCase(responseCode)) {
						handleTokenResponse(bundle, jsonobject);
					} else {
						putError(bundle, jsonobject);
					}
				}
			} catch (JSONException e) {
				// Both catch blocks put the raw response into errorInfo so the receiver can see
				// what failed to parse.
				bundle.putBoolean("isSuccess", false);
				bundle.putString("errorInfo",
						"json parser exception: " + responseText);
				e.printStackTrace();
			} catch (Exception e) {
				bundle.putBoolean("isSuccess", false);
				bundle.putString("errorInfo", "exception: " + responseText);
				e.printStackTrace();
			}
		} else {
			// An empty or unreadable cache file ends up here, with the raw response code in the
			// message.
			bundle.putBoolean("isSuccess", false);
			bundle.putString("errorInfo", "json is null, resultCode = "
					+ responseCode);
		}

		msg.setData(bundle);
		msg.what = 1010;
		handler.sendMessage(msg);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.access_token;
	}
}
