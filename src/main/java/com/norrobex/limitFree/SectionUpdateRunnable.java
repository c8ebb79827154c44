/*
 * Posted by LimitFreeLoader with a received response; it appends that response as a section and
 * shows the list.
 */
package com.norrobex.limitFree;

import com.norrobex.protocol.response2.BookListResponse2;

class SectionUpdateRunnable implements Runnable {

    final LimitFreeLoader loader;

    private final BookListResponse2 section;

    SectionUpdateRunnable(LimitFreeLoader loader, BookListResponse2 section) {
        this.loader = loader;
        this.section = section;
    }

    @Override
    public void run() {
        this.loader.adapter.addSection(this.section);
        // addSection must run first so getCount already includes the new rows when the list is
        // notified.
        this.loader.adapter.notifyDataSetChanged();
        this.loader.showContent();
    }
}
