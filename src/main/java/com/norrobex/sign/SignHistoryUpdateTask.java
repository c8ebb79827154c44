/*
 * Applies one page of records on the handler's thread. It stores the total and loaded page counts,
 * moves page on to the next one while pages remain, then fills the adapter and shows the content.
 */
package com.norrobex.sign;

import com.norrobex.protocol.response2.SignRecordResponse;

class SignHistoryUpdateTask implements Runnable {
	final SignHistoryLoader loader;
	private final SignRecordResponse record;
	
	SignHistoryUpdateTask(SignHistoryLoader loader, SignRecordResponse record) {
		this.loader = loader;
		this.record = record;
	}

	@Override
	public void run() {
		loader.totalPages = record.getTotalPage();
		loader.loadedPages = record.getCurrentPage();
		if (loader.loadedPages < loader.totalPages) {
			loader.page = loader.loadedPages + 1;
		}
		loader.adapter.setData(record);
		loader.adapter.notifyDataSetChanged();
		loader.showContent();
	}
}
