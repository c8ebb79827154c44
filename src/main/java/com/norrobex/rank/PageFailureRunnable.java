/*
 * Shows the page's network error view when run on the handler.
 */
package com.norrobex.rank;

class PageFailureRunnable implements Runnable {
	final BookRankPage page;
	
	PageFailureRunnable(BookRankPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.showNetError();
	}
	
}
