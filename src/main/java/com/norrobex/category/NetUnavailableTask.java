/*
 * Shows its loader's network-error view when posted because no connection is available.
 */
package com.norrobex.category;

class NetUnavailableTask implements Runnable {
	final BookListLoader loader;

	NetUnavailableTask(BookListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.showNetError();
	}
}
