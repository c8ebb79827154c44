package com.sytadex.go.account;

/**
 * Told when the signed-in account or its details change.
 */
public interface AccountChangeObserver {
	void onAccountChanged();
}
