/*
 * Delegates to the owning ScrollableLayoutWithBtnMore's onItemsLaidOut, so that call can be posted
 * as a Runnable.
 */
package com.norrobex.view;

class ScrollableLayoutUpdateRunnable implements Runnable{

	
	public void run() {
		owner.onItemsLaidOut();
	}

	ScrollableLayoutUpdateRunnable(ScrollableLayoutWithBtnMore scrollablelayoutwithbtnmore) {
		owner = scrollablelayoutwithbtnmore;
	}

	final ScrollableLayoutWithBtnMore owner;
}
