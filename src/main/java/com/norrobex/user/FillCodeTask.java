package com.norrobex.user;

/**
 * Fills in the code read from the SMS and marks the password field as selected.
 */
class FillCodeTask implements Runnable {
	private final PhoneRegisterView owner;
	private final String code;

	FillCodeTask(PhoneRegisterView owner, String code) {
		this.owner = owner;
		this.code = code;
	}

	public void run() {
		owner.phoneCodeEdit.setText(code);
		owner.pwdCodeEdit.setSelected(true);
	}
}
