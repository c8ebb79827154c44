package com.sytadex.go.account;

import com.sytadex.go.account.data.MainEntranceData;

/**
 * Told the account main page data (null unless the result code is success).
 */
public interface AccountCallback {
	void onResult(int resultCode, MainEntranceData data);
}
