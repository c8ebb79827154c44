/*
 * Posted by the detail loader when a request fails or finds no connection, and switches the page
 * to its net error view.
 */
package com.norrobex.monthly;

class NoNetRetryTask implements Runnable {
	final MonthlyDetailLoader loader;

	NoNetRetryTask(MonthlyDetailLoader loader) {
		this.loader = loader;
	}

	public void run() {
		loader.showNetError();
	}
}
