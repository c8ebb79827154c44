package com.sytadex.go.account;

import com.sytadex.go.account.net.HttpErrorDefine;
import com.sytadex.go.account.net.NetRequestListener;

import org.json.JSONObject;

/**
 * Takes the balance reply for getGoldAndScore: on success stores coins and score, then always
 * wakes the waiting caller.
 */
class GoldAndScoreCallback implements NetRequestListener {
	final AccountControl control;
	private final Object waitObj;

	GoldAndScoreCallback(AccountControl control, Object waitObj) {
		this.control = control;
		this.waitObj = waitObj;
	}

	@Override
	public void handleRequestResult(long requestId, int requestType, int resultCode, Object... params) {
		try {
			if (resultCode == HttpErrorDefine.REMOTE_ERROR_NON && params != null && params.length > 0
					&& params[0] instanceof JSONObject) {
				JSONObject user = (JSONObject) params[0];
				if (user.has("coin")) {
					control.accountData.setCoin(user.optInt("coin"));
				}
				if (user.has("score")) {
					control.accountData.setScore(user.optInt("score"));
				}
			}
		} finally {
			synchronized (waitObj) {
				waitObj.notifyAll();
			}
		}
	}
}
