/*
 * Runnable posted to the loader's handler so that the loader shows its network error view.
 */
package com.norrobex.sign;

class NotNetConnectionTask implements Runnable {
	final SignHistoryLoader loader;

	NotNetConnectionTask(SignHistoryLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.showNetError();
	}
}
