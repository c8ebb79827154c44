/*
 * Asks the announcement list for its next page on a fling, by calling the footer's click handler
 * with the footer itself as the clicked view.
 */
package com.norrobex.annunciation;

import android.widget.ListView;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class AnnunciationScrollListener implements ListViewExt.LoadMoreListener {
    final BookAnnunciationActivity activity;
    private final ListViewBottom bottom;

    AnnunciationScrollListener(BookAnnunciationActivity activity, ListViewBottom bottom)
    {
        this.activity = activity;
        this.bottom = bottom;
    }

    @Override
    public void onLoadMore(int i)
    {
        // Only the fling state triggers loading; idle and touch scrolling do nothing.
        if (i == ListView.OnScrollListener.SCROLL_STATE_FLING)
        {
            bottom.onClick(bottom);
        }
    }
}
