package com.norrobex.startpage;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the start page's steps on the UI thread. Message 1 opens the main screen, 3 shows the
 * guide (which sends 1 itself when there is nothing to show).
 */
class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(StartActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.isFinishing())
			return;
		switch (msg.what) {
		case 1:
			activity.toBookFragmentActivity();
			break;
		case 3:
			activity.showGuide();
			break;
		default:
			break;
		}
	}
}
