package com.sytadex.go.account;

/**
 * Told whether an account is signed in.
 */
public interface LoginCallback {
	void onResult(boolean isLogin);
}
