package com.norrobex.fragment;

import com.norrobex.stat.StatReporter;

/**
 * Ends the app once the main screen has been finished: counts the quit for the behaviour report
 * (sent with the next start, as the deep path still stored) and ends the process, so the bound
 * service, timers and downloads stop with it.
 */
class ExitRunnable implements Runnable {
	final BookFragmentActivity activity;

	ExitRunnable(BookFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StatReporter.countEvent("bs_quit");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
