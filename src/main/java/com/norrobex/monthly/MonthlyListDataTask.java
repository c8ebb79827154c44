/*
 * Applies one page of a monthly list response on the loader's handler. It records the page as
 * loaded, appends the page's items to the adapter and updates the header from the response.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response2.MonthlyListResponse;

class MonthlyListDataTask implements Runnable {

	final MonthlyListLoader presenter;
	private final MonthlyListResponse response;

	MonthlyListDataTask(MonthlyListLoader presenter, MonthlyListResponse response) {
		this.presenter = presenter;
		this.response = response;
	}

	@Override
	public void run() {

		// Raising loadedPages makes handleData drop any later response for this page or an earlier
		// one.
		presenter.loadedPages = response.getCurrentPage();
		if (response.getItems() != null) {
			presenter.adapter.getMonthlyList().addAll(response.getItems());
			presenter.adapter.notifyDataSetChanged();
		}
		presenter.headView.setTitle(response.getTitle());
		presenter.headView.setDescription(response.getIntro());
		presenter.headView.loadCover(response.getImgSrc());
		presenter.showContent();
	}

}
