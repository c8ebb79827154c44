package com.sytadex.go.account.purchase;

/**
 * Told when the account's gold balance changes.
 */
public interface IGoldChangedObserver {
	void onGoldChanged();
}
