/*
 * Runnable posted by the monthly list loader that switches it to the network error view.
 */
package com.norrobex.monthly;

class MonthlyListNetFailTask implements Runnable {

	final MonthlyListLoader presenter;

	MonthlyListNetFailTask(MonthlyListLoader presenter) {
		this.presenter = presenter;
	}

	public void run() {
		presenter.showNetError();
	}

}
