package com.sytadex.go.account.token;

import com.sytadex.go.account.data.TokenInfo2;

/**
 * Told when the account's token is replaced.
 */
public interface TokenChangeListener {
	void onTokenChanged(TokenInfo2 token);
}
