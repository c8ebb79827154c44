/*
 * Runs on the loader's handler to merge one received page into the list and update the loader's
 * paging counters before the content is shown.
 */
package com.norrobex.annunciation;

import com.norrobex.protocol.response2.BookListResponse2;

class AddPageRunnable implements Runnable {
    final AnnunciationLoader loader;
    private final BookListResponse2 data;

    AddPageRunnable(AnnunciationLoader loader, BookListResponse2 data)
    {
        this.loader = loader;
        this.data = data;
    }

    @Override
    public void run()
    {
        loader.totalPages = this.data.getTotalPage();
        loader.loadedPages = this.data.getCurrentPage();
        // The next page to request advances only while pages remain: page 2 of 5 sets page to 3,
        // while page 5 of 5 leaves it unchanged.
        if (loader.loadedPages < loader.totalPages)
            loader.page = loader.loadedPages + 1;
        loader.bookAdapter.addBooks(this.data);
        loader.bookAdapter.notifyDataSetChanged();
        loader.showContent();
    }
}
