/*
 * Applies one page of the personal monthly response on the loader's handler. It records the page
 * as loaded, appends any items to the adapter and shows the content.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response2.PersonalMonthlyListResponse;

class PersonalMonthlyDataTask implements Runnable {

	final PersonalMonthlyLoader loader;
	private final PersonalMonthlyListResponse response;

	PersonalMonthlyDataTask(PersonalMonthlyLoader loader, PersonalMonthlyListResponse response) {
		this.loader = loader;
		this.response = response;
	}

	@Override
	public void run() {

		loader.loadedPages = response.getCurrentPage();
		// An empty page skips the append and refresh but still counts as loaded.
		if (response.getItems().size() > 0) {
			loader.adapter.getPersonalList().addAll(response.getItems());
			loader.adapter.notifyDataSetChanged();
		}
		loader.showContent();
	}

}
