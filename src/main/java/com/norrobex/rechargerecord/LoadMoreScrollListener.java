/*
 * Adapts the list's load-more callback to the footer: when the list reports state 2, the footer's
 * own click handler runs as though it had been tapped, and other states do nothing.
 */
package com.norrobex.rechargerecord;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class LoadMoreScrollListener implements ListViewExt.LoadMoreListener {

    final BookRechargeRecordActivity activity;
    private final ListViewBottom footer;

    LoadMoreScrollListener(BookRechargeRecordActivity activity, ListViewBottom footer) {
        this.activity = activity;
        this.footer = footer;
    }

    @Override
    public void onLoadMore(int state) {
        if (state == 2) {
            footer.onClick(footer);
        }
    }

}
