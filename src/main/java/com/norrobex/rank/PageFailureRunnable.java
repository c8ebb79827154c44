package com.norrobex.rank;

class PageFailureRunnable implements Runnable {
	final BookRankPage page;
	
	PageFailureRunnable(BookRankPage bookrankpage) {
		page = bookrankpage;
	}

	@Override
	public void run() {
		// Run through the page's handler, so the error view changes on the handler's thread, not
		// the request callback's.
		page.showNetError();
	}
	
}
