package com.norrobex;

import android.content.DialogInterface;

import com.norrobex.account.UserInfoManager;
import com.norrobex.protocol.data.UserInfo;

/**
 * When the bind-phone dialog of a page closes after a successful bind, stores the new number in
 * the user's info and tells the app that the info changed.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final ActivityDialogDelegate delegate;

	DialogDismissListener(ActivityDialogDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (delegate.bindPhoneDialog == null || !delegate.bindPhoneDialog.isBindSuccess()) {
			return;
		}
		UserInfo info = UserInfoManager.getInstance().getUserInfo();
		if (info != null) {
			info.setPhone(delegate.bindPhoneDialog.getPhone());
		}
		UserInfoManager.sendUserInfoChanged(delegate.getContextActivity(), true);
	}
}
