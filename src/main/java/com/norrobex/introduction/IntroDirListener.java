/*
 * Connects directory events to the layout. A refresh request adds the book to the shelf through
 * the info view, and a ready URL opens the reader in the layout's activity.
 */
package com.norrobex.introduction;

import com.norrobex.bookdir.BookDirView;
import com.norrobex.readpage.BookReadActivity;

class IntroDirListener implements BookDirView.DirListener {

    final BookIntroductionLayout intro;

    IntroDirListener(BookIntroductionLayout intro) {
        this.intro = intro;
    }

    @Override
    public void onRefreshRequested() {
        intro.infoView.addToShelf();
    }

    @Override
    public void onNetUrlReady(String url) {
        BookReadActivity.open(intro.getActivity(), url);
    }
}
