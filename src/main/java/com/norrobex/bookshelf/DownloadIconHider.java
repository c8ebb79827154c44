/*
 * Posted to the UI thread after a download stops. It walks the adapter's books with a running
 * child index and hides the downloading icon of each online book whose type matches.
 */
package com.norrobex.bookshelf;

import android.view.View;

import java.util.Iterator;

class DownloadIconHider implements Runnable {
    private final int bookId;
    final BookshelfAdapter adapter;

    DownloadIconHider(BookshelfAdapter adapter, int bookId) {
        this.adapter = adapter;
        this.bookId = bookId;
    }

    @Override
    public void run() {
    	int cnt = 0;
        for (Iterator<BookshelfItem> i = adapter.books.iterator(); i.hasNext();) {
            BookshelfItem item = i.next();
            if (item.isOnlineBook()) {
                if (item.getBookType() ==  bookId) {
                	// The list position is used as the grid child index.
                	BookshelfAdapter.BookHolder holder = adapter.getHolder(cnt);
                	if (holder != null)
                		holder.downloadingIcon.setVisibility(View.GONE);
                }
            }
            cnt++;
        }
    }
}
