package com.norrobex.fragment;

import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;

/**
 * One answer of the user state asked for after the automatic login: the shelf's title bar shows
 * the new-message mark that came with it. The callback then stops listening.
 */
class UserStateCallback implements InfoListener, Runnable {
	final BookFragmentActivity activity;

	UserStateCallback(BookFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoChange(Object info) {
		UserInfoManager.getInstance().removeListener(this);
		activity.runOnUiThread(this);
	}

	@Override
	public void onToastMSG(int message) {
		// A failed request leaves the mark as it is; the next start asks again.
		UserInfoManager.getInstance().removeListener(this);
	}

	@Override
	public void run() {
		if (activity.bookshelfFragment != null) {
			activity.bookshelfFragment.updateNewMark();
		}
	}
}
