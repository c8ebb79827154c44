/*
 * Passes the list's load-more callback on to the footer: when the callback reports position 2, it
 * clicks the ListViewBottom footer.
 */
package com.norrobex.msgcenter;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class BottomLoadListener implements ListViewExt.LoadMoreListener {
    final BookMsgCenterActivity activity;
    private final ListViewBottom bottom;

    BottomLoadListener(BookMsgCenterActivity activity, ListViewBottom bottom) {
        this.activity = activity;
        this.bottom = bottom;
    }

    @Override
    public void onLoadMore(int pos) {
        if (pos == 2) {
            this.bottom.onClick(this.bottom);
        }
    }
}
