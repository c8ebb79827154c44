/*
 * Posted by the detail loader once the first page of bundle books arrives: it appends those books
 * to the list the adapter renders from, redraws the list and switches the page to its content
 * view.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response2.BookListResponse2;

class AppendBooksTask implements Runnable {
	final MonthlyDetailLoader loader;
	private final BookListResponse2 data;

	AppendBooksTask(MonthlyDetailLoader loader, BookListResponse2 data) {
		this.loader = loader;
		this.data = data;
	}

	public void run() {
		// The adapter's list is the same object getBooks hands out, so adding to it changes what
		// getCount and getView see on the next redraw.
		loader.adapter.getBooks().addAll(data.getBooks());
		loader.adapter.notifyDataSetChanged();
		loader.showContent();
	}
}
