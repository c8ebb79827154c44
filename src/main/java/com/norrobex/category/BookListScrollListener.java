/*
 * Relays the list's load-more callback to its footer: a scroll state of 2 is turned into a click
 * on the ListViewBottom, so the footer's own click handling starts the next load.
 */
package com.norrobex.category;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class BookListScrollListener implements ListViewExt.LoadMoreListener {
    final BookCategoryBookListActivity activity;

    /** 列表底部的加载提示 */
    private final ListViewBottom listviewBottom;

    BookListScrollListener(BookCategoryBookListActivity activity, ListViewBottom listviewBottom) {
        this.activity = activity;
        this.listviewBottom = listviewBottom;
    }

    @Override
    public void onLoadMore(int scrollState) {
        if (scrollState == 2) {
            // Trigger the footer to load the next page
            listviewBottom.onClick(listviewBottom);
        }
    }

}
