/*
 * Asks for the next page when the book list reports a fling, by calling the footer's click handler
 * with the footer as the clicked view.
 */
package com.norrobex.activity;

import android.widget.ListView;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class BookListScrollListener implements ListViewExt.LoadMoreListener {
    final BookListActivity activity;
    private final ListViewBottom bottom;

    BookListScrollListener(BookListActivity activity, ListViewBottom bottom)
    {
        this.activity = activity;
        this.bottom = bottom;
    }

    @Override
    public void onLoadMore(int i)
    {
        // Other scroll states, such as idle or touch scroll, are ignored.
        if (i == ListView.OnScrollListener.SCROLL_STATE_FLING)
        {
            bottom.onClick(bottom);
        }
    }
}
