package com.sytadex.go.account;

import android.content.Context;

/**
 * Finds out off the calling thread whether an account is signed in, and tells the callback.
 */
class LoginChecker extends Thread {
	private final Context context;
	private final LoginCallback callback;

	LoginChecker(Context context, LoginCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		AccountControl control = AccountControl.getInstance(context);
		control.reInitAccount();
		boolean login = control.isLogin();
		if (callback != null) {
			callback.onResult(login);
		}
	}
}
