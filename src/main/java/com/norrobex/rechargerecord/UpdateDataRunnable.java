/*
 * Applies a record-list page to its loader: it stores the page counters, binds the data to the
 * adapter and calls showContent.
 */
package com.norrobex.rechargerecord;

import com.norrobex.protocol.response2.RecordListResponse;

class UpdateDataRunnable implements Runnable {

    final RecordPageLoader loader;
    private final RecordListResponse data;

    UpdateDataRunnable(RecordPageLoader loader, RecordListResponse resp) {
        this.loader = loader;
        this.data = resp;
    }

    @Override
    public void run() {
        loader.totalPages = data.getTotalPage();
        loader.loadedPages = data.getCurrentPage();
        // On the last page, page is left unchanged; for example, page 1 of 3 sets page to 2.
        if (loader.loadedPages < loader.totalPages) {
            loader.page = loader.loadedPages + 1;
        }
        loader.adapter.bindData(data);
        loader.adapter.notifyDataSetChanged();
        loader.showContent();
    }
}
