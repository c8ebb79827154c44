/*
 * Shows the owning list task's network error state; posted on a request error or when there is no
 * connection.
 */
package com.norrobex.category;

class BookListEmptyRunnable implements Runnable {
    final BookListTask owner;

    BookListEmptyRunnable(BookListTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showNetError();
    }
}
