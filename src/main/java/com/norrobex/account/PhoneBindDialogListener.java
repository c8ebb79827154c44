package com.norrobex.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norrobex.PageNavigator;
import com.norrobex.view.dialog.DialogActionListener;

/**
 * The tip shown when the balance changed: its first button goes to phone binding, the other only
 * closes it.
 */
class PhoneBindDialogListener implements DialogActionListener {
	final AccountFragment owner;

	PhoneBindDialogListener(AccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id, int index, String value) {
		dialog.cancel();
		if (index == 1) {
			AccountFragment.onBindPhoneClick((PageNavigator) owner.activity);
		}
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
