package com.sytadex.go.account.token;

import com.sytadex.go.account.data.AccountToken;

/**
 * Told when the account's token is replaced.
 */
public interface TokenChangeListener {
	void onTokenChanged(AccountToken token);
}
