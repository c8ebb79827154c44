/*
 * Runnable that applies one accepted page of a book-list response on the loader's handler. It
 * records the total and current page numbers, sets the next page to request, appends the books to
 * the adapter, refreshes the list, and shows the content view.
 */
package com.norrobex.category;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response2.BookListResponse2;

class DataTask implements Runnable {
	private final BookListResponse2 _res;
	private final BaseRequest request;
	final BookListLoader loader;

	DataTask(BookListLoader loader, BookListResponse2 _res, BaseRequest request) {
		this.loader = loader;
		this._res = _res;
		this.request = request;
	}

	@Override
	public void run() {
		int total = _res.getTotalPage();
		loader.totalPages = total;
		loader.loadedPages = _res.getCurrentPage();
		// Requests sent with funid 4516, which BookListLoader always uses, leave the title
		// unchanged.
		if (_res.getTitle() != null && !"".equals(_res.getTitle()) && request.getFunId() != 4516) {
			loader.topView.setBackTitle(_res.getTitle());
		}
		// page advances only while pages remain; for example, at page 3 of 3 it keeps its value.
		if (loader.loadedPages < loader.totalPages) {
			loader.page = loader.loadedPages + 1;
		}
		
		loader.adapter.addBooks(_res);
		loader.adapter.notifyDataSetChanged();
		
		loader.showContent();
	}
}
