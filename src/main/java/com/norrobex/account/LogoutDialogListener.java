package com.norrobex.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norrobex.PageNavigator;
import com.norrobex.view.dialog.DialogActionListener;

/**
 * The phone-binding tip of the account page (id -2022): its confirm button (1) opens the
 * phone-binding dialog; either button closes the tip.
 */
class LogoutDialogListener implements DialogActionListener {
	final PageNavigator navigator;

	LogoutDialogListener(PageNavigator navigator) {
		this.navigator = navigator;
	}

	@Override
	public void onClick(DialogInterface dialog, int id, int index, String value) {
		if (id == -2022 && index == 1) {
			navigator.showBindPhoneDialog();
		}
		dialog.cancel();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public Object getData(String key) {
		return null;
	}
}
