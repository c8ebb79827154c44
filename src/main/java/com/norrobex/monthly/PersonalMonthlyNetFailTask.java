/*
 * Runnable posted by the personal monthly loader that switches it to the network error view.
 */
package com.norrobex.monthly;

class PersonalMonthlyNetFailTask implements Runnable {

	final PersonalMonthlyLoader loader;

	PersonalMonthlyNetFailTask(PersonalMonthlyLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.showNetError();
	}
}
