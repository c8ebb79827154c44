package com.norrobex.introduction;

/**
 * Holds no state of its own; each run uses the owner's current adapter.
 */
class RefreshListTask implements Runnable {
	final CommentRequestParams owner;

	RefreshListTask(CommentRequestParams outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void run() {
		owner.adapter.scrollToLatest();
	}
}
