/*
 * Shows its loader's network-error view when posted after a request failure.
 */
package com.norrobex.category;

class ErrorTask implements Runnable {
	final BookListLoader loader;

	ErrorTask(BookListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.showNetError();
	}
}
