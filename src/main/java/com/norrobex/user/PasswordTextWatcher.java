package com.norrobex.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the password within the 30 characters a password may have.
 */
class PasswordTextWatcher implements TextWatcher {
	static final int MAX_LENGTH = 30;
	final PhoneRegisterView owner;

	PasswordTextWatcher(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			s.delete(MAX_LENGTH, s.length());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
