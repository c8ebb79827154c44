/*
 * Applies a loaded category response on the UI thread. Valid data goes to the task's page view and
 * anything else shows the network error, and in both cases the content is shown and the info view
 * hidden.
 */
package com.norrobex.category;

import com.norrobex.protocol.response2.TypeListResponse;

import jb.activity.mbook.widget.InfoView;

class BookCategoryDataRunnable implements Runnable {
    private final TypeListResponse data;
    final BookCategoryTask owner;

    BookCategoryDataRunnable(BookCategoryTask task, TypeListResponse elt) {
        this.owner = task;
        this.data = elt;
    }

    @Override
    public void run() {
        // Both the mid and the large type lists must be non-null and non-empty; the types list
        // that the page view reads is not checked here.
        if (data.getMidTypes() != null && data.getLargeTypes() != null
                && data.getMidTypes().size() > 0
                && data.getLargeTypes().size() > 0) {
            owner.categoryView.setData(data);

        } else {
            owner.showNetError();
        }
        // Runs after either branch, so the loading state ends even when the error view is shown.
        owner.showContent();
        if (owner.infoView != null) {
            owner.infoView.setState(InfoView.ViewState.GONE);
        }
    }
}
