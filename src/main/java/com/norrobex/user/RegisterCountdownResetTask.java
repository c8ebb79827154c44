package com.norrobex.user;

import com.norrobex.overseas.R;

/**
 * Ends the countdown: the send button gets its idle label back and can be tapped again.
 */
class RegisterCountdownResetTask implements Runnable {
	final PhoneRegisterView.CountdownTask wrapper;

	RegisterCountdownResetTask(PhoneRegisterView.CountdownTask countdownTask) {
		wrapper = countdownTask;
	}

	public void run() {
		wrapper.owner.sendButton.setText(R.string.edituserinfoactivity_8);
		wrapper.owner.sendButton.setClickable(true);
		wrapper.owner.sendButton.setBackgroundDrawable(wrapper.owner.showDrawable);
	}
}
