/*
 * Swaps the scroll content for the network-failure view, but only while no reading stats have been
 * set.
 */
package com.norrobex.readExperience;

import android.view.View;

class NetFailRunnable implements Runnable {
	final ReadExperienceActivity activity;

	NetFailRunnable(ReadExperienceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.readStats == null) {
			this.activity.scrollView.setVisibility(View.INVISIBLE);
			this.activity.netFailView.setVisibility(View.VISIBLE);
		}
	}

}
