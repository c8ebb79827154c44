package com.norrobex.user;

import com.norrobex.overseas.R;

/**
 * One countdown tick of the phone registration code screen, run on the UI thread. The label shows
 * the count before it is decremented.
 */
class RegisterCountdownTickTask implements Runnable {
	final PhoneRegisterView.CountdownTask wrapper;

	RegisterCountdownTickTask(PhoneRegisterView.CountdownTask countdownTask) {
		wrapper = countdownTask;
	}

	public void run() {
		PhoneRegisterView view = wrapper.owner;
		view.sendButton.setText(view.activity.getString(R.string.edituserinfoactivity_6) + view.countdown
				+ view.activity.getString(R.string.edituserinfoactivity_7));
		view.countdown = view.countdown - 1;
		view.sendButton.setClickable(false);
		if (view.countdown <= 0)
			view.sendButton.setBackgroundDrawable(view.showDrawable);
	}
}
