/*
 * Asks the owner's adapter to scroll to the latest entry when run.
 */
package com.norrobex.introduction;

class RefreshListTask implements Runnable {
	final BookIntroductionLayout owner;

	RefreshListTask(BookIntroductionLayout outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void run() {
		owner.adapter.scrollToLatest();
	}
}
