package com.norrobex.user;

import android.view.View;

/**
 * Keeps the code field's own input type: it is noted the first time the field gets focus and put
 * back on later focus, after a failed check has switched the field to plain text.
 */
class PhoneCodeFocusListener implements View.OnFocusChangeListener {
	final PhoneRegisterView owner;

	PhoneCodeFocusListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (owner.inputType == -1) {
				owner.inputType = owner.phoneCodeEdit.getInputType();
			} else if (owner.phoneCodeEdit.getInputType() != owner.inputType) {
				owner.phoneCodeEdit.setInputType(owner.inputType);
			}
		}
	}
}
