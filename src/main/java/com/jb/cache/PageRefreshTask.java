/*
 * Posted by ReadView.onLoaded: it runs a reload that PageLoadTask deferred through needsRefresh,
 * or otherwise redraws the page view and makes the read menu clickable. In both cases the activity
 * background is updated.
 */
package com.jb.cache;

import com.norrobex.readpage.BookReadActivity;

class PageRefreshTask implements Runnable {
    final ReadView owner;

    PageRefreshTask(ReadView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ReadView view;
        // reloadPages clears needsRefresh, so a deferred reload runs only once.
        if (this.owner.needsRefresh) {
            this.owner.reloadPages();
        } else {
            view = this.owner;
            if (view.pageView != null) {
                view.pageView.requestRedraw();
            }
            if (view.host != null && view.host.getReadActivity() != null) {
                view.host.getReadActivity().setReadMenuClickable();
            }
        }
        if (this.owner.host != null && this.owner.host.getReadActivity() != null) {
            this.owner.host.getReadActivity().updateBackground();
        }
    }
}
