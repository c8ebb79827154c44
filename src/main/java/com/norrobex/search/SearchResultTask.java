/*
 * Posted by SearchTask.handleData to the task's handler, it applies one BookListResponse to that
 * task. It updates the paging counters, appends the books to a SearchResultAdapter, fills the
 * header from the recommendation list, then refreshes the list and shows the content.
 */
package com.norrobex.search;

import com.norrobex.protocol.response2.BookListResponse;

class SearchResultTask implements Runnable {

	final SearchTask task;

	private final BookListResponse response;

	SearchResultTask(SearchTask task, BookListResponse searchResultResp) {
		this.task = task;
		this.response = searchResultResp;

	}

	@Override
	public void run() {
		task.totalPages = response.getTotalPage();
		task.loadedPages = response.getCurrentPage();
		// The next page to request only advances while pages remain; e.g. current page 2 of 5 sets
		// page to 3, while 5 of 5 leaves page unchanged.
		if (task.loadedPages < task.totalPages) {
			task.page = task.loadedPages + 1;
		}

		if (response.getBookCount() > 0) {
			if (task.adapter instanceof SearchResultAdapter) {
				SearchResultAdapter searchResultAdapter = (SearchResultAdapter) task.adapter;
				searchResultAdapter.addBooks(response.getBookList(), response.getTotal());
			}
		}

		if (task.header != null) {
			if (response.getRawBookList() != null && response.getRawBookList().getRecInfos().size() > 0) {
				task.extraCount = response.getRawBookList().getRecInfos().size();
				task.header.setData(response.getRawBookList());
			}
		}

		if (task.adapter.getCount() == 0) {

		}
		task.adapter.notifyDataSetChanged();
		task.showContent();

	}

}
