/*
 * Shows the owning category task's network error state; posted when a request finishes with no
 * items.
 */
package com.norrobex.category;

class BookCategoryEmptyRunnable implements Runnable {
    final BookCategoryTask owner;

    BookCategoryEmptyRunnable(BookCategoryTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showNetError();
    }
}
