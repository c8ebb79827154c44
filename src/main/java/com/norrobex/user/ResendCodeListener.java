/*
 * On a send-button tap, restores the button's normal background and starts the countdown; a
 * countdown already running is left alone, since startCountdown acts only when no timer exists.
 */
package com.norrobex.user;

import android.view.View;

class ResendCodeListener implements View.OnClickListener {
	
	ResendCodeListener(FindPwView findPwView) {
		owner = findPwView;
	}
	private final FindPwView owner;
	
	public void onClick(View v) {
		owner.sendButton.setBackgroundDrawable(owner.normalDrawable);
		owner.startCountdown();
	}
	
}
