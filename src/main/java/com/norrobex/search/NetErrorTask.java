/*
 * Runnable that calls showNetError on its SearchTask when run.
 */
package com.norrobex.search;

class NetErrorTask implements Runnable {

	final SearchTask task;

	NetErrorTask(SearchTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.showNetError();
	}

}
