/*
 * Applies one page response to a BookRankPage on its handler: it records the total and current
 * page, advances the next page number only while pages remain, appends the books and shows the
 * content.
 */
package com.norrobex.rank;

import com.norrobex.protocol.response2.BookListResponse2;

class PageDataRunnable implements Runnable {
	final BookRankPage page;
	private final BookListResponse2 data;
	
	PageDataRunnable(BookRankPage page, BookListResponse2 data) {
        this.page = page;
        this.data = data;
    }

    @Override
    public void run() {
    	page.totalPages = data.getTotalPage();
    	page.loadedPages = data.getCurrentPage();
		// With 3 total pages and page 3 loaded, page keeps its old value.
		if(page.loadedPages < page.totalPages){
			page.page = page.loadedPages + 1;
		}
		page.rankAdapter.addBooks(data);
		page.rankAdapter.notifyDataSetChanged();
		
		page.showContent();
    }
}
