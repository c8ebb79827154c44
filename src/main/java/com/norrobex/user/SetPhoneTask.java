/*
 * Puts an SMS-extracted verification code into the code field and marks the new-password field
 * selected; FindPwView.onCodeReceived posts it to the UI thread.
 */
package com.norrobex.user;

class SetPhoneTask implements Runnable {
	
	SetPhoneTask(FindPwView findPwView, final String text) {
		owner = findPwView;
		this.text = text;
	}
	private final FindPwView owner;
	private final String text;
	
	public void run() {
		owner.codeEdit.setText(text);
		owner.newPwdEdit.setSelected(true);
	}
	
}
