/*
 * Receives the catalog for one page slot from CatalogCache. It stores the catalog on the loader,
 * attaches the slot's chapter, and then shows cached text or asks the network for it. Errors are
 * moved to the UI thread as a ChapterErrorTask.
 */
package com.jb.reader;

import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.CatalogCache;

class ChapterLoadCallback implements CatalogCache.CatalogListener {
    final ReadPageLoader owner;
    private final ReadPageLoader.PageSlot slot;

    ChapterLoadCallback(ReadPageLoader controller, ReadPageLoader.PageSlot slot) {
        this.owner = controller;
        this.slot = slot;
    }

    @Override
    public void onError(int errorCode) {
        owner.activity.runOnUiThread(new ChapterErrorTask(this, errorCode));

    }

    @Override
    public void onCatalogReady(BookCatalog catalog, boolean b) {
        if (catalog != null) {
            owner.catalog = catalog;
            // Slots count chapters from 1, so a slot with pageIndex 1 looks up getChapter(0).
            BookCatalog.Chapter c = catalog.getChapter(slot.pageIndex - 1);
            if (null != c) {
                slot.chapter = c;
            }
            // loadPageContent returns false only when neither the slot nor the file cache holds
            // text, and only then is a network request made.
            if (!owner.loadPageContent(slot)) {
                owner.requestPage(slot);
            }
        }
    }
}
