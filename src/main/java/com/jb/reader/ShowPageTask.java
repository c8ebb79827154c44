/*
 * Shows a page item on the UI thread for ChapterPageController. It refreshes the view when none
 * exists while loadState is 1, prefetches the item's page through DownloadManager, and hands the
 * item to the reader.
 */
package com.jb.reader;

import com.jb.d.a.download.DownloadManager;
import com.jb.reader.model.PageItem;

class ShowPageTask implements Runnable {
    final ChapterPageController owner;
    private final PageItem pageItem;

    ShowPageTask(ChapterPageController owner, PageItem pageitem) {
        this.owner = owner;
        this.pageItem = pageitem;
    }

    public void run() {
        if ((owner.pageView != null) == false) {
            if ((1 == owner.loadState)) {
                owner.refreshPageView();
            }
        }
        if (null != owner.reader) {
            DownloadManager.getInstance().prefetchPage(owner.bookIdString, pageItem.getEnd());

            owner.reader.setCurrent(owner.bookIdString, pageItem, (1 == owner.loadState ? true : false));

            // Resetting loadState makes later tasks pass false to setCurrent and skip the view
            // refresh.
            owner.loadState = 0;
            if (null != owner.readActivity) {
                owner.readActivity.closeOpringTip(false);
            }
        }
    }
}
