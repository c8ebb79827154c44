/*
 * Applies one book list page on the UI thread. It stores the paging counts on the task, may set
 * the back title and the next page number, then appends the books to the adapter and shows the
 * content.
 */
package com.norrobex.category;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response2.BookListResponse2;

class BookListUpdateRunnable implements Runnable {
	private final BookListResponse2 response;
	final BookListTask owner;
	private final BaseRequest request;

    BookListUpdateRunnable(BookListTask owner,
                           BookListResponse2 response, BaseRequest request) {
		this.owner = owner;
		this.response = response;
		this.request = request;
	}
	 @Override
	 public void run() {
		owner.totalPages = response.getTotalPage();
		owner.loadedPages = response.getCurrentPage();
		// A non-empty title replaces the back title, except for request 4516.
		if(null != response.getTitle() && !"".equals(response.getTitle())){
			if(request.getFunId() != 4516){
				owner.topView.setBackTitle(response.getTitle());
			}
		}
		// page moves on only while pages remain; with page 3 of 3 loaded, page keeps its value.
		if (owner.loadedPages < owner.totalPages) {
			owner.page = (owner.loadedPages + 1);
		}
		
		owner.adapter.addBooks(response);
		owner.adapter.notifyDataSetChanged();
		owner.showContent();
	}
}
