package com.norrobex.fragment;

import com.norrobex.bookshelf.BookShelfIdSync;
import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;

import java.util.List;

/**
 * Loads the shelf items into the adapter, then starts an id sync on them and tells the shelf.
 */
class ShelfLoadTask implements Runnable {
    final ShelfFragment host;

    ShelfLoadTask(ShelfFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        List<BookshelfItem> items = CloudSyncManager.getInstance().getShelfItems();
        host.shelfAdapter.setBooks(items);
        // Reads the list back from the adapter, so the sync runs on exactly what setBooks stored.
        new BookShelfIdSync(host.shelfAdapter.getBooks(), host.shelfAdapter, host.activity).fetchMissingDetails();
        host.onShelfLoaded();
    }
}
