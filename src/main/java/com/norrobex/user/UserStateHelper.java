package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;

/**
 * Asks the server for the signed-in user's state (balances, level, new messages). The answer
 * reaches the listener, and every other listener of UserInfoManager, through onInfoChange.
 */
public class UserStateHelper {

	public static void requestState(InfoListener listener) {
		UserInfoManager manager = UserInfoManager.getInstance();
		manager.addListener(listener);
		manager.requestUserInfo(false, AppConfig.token);
	}
}
