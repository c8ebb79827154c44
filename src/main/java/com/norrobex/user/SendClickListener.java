package com.norrobex.user;

import android.view.View;

import com.jb.login.SmsRequestFactory;

/**
 * Asks for a new SMS code for the same number and starts the countdown again.
 */
class SendClickListener implements View.OnClickListener {
	final PhoneRegisterView owner;

	SendClickListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		SmsRequestFactory.smsDownRequest(owner.phone).execute();
		owner.sendButton.setBackgroundDrawable(owner.hideDrawable);
		owner.resetCountdown();
		owner.startTimer();
	}
}
