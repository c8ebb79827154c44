/*
 * Posted by SelectionResultLoader.handleData through the loader's handler, this applies one parsed
 * book-list page: it copies the page counts into the loader, replaces the title only when the
 * response has a non-empty one, appends the books to the adapter and shows the list.
 */
package jb.activity.mbook.business.selecter.result;

import com.norrobex.protocol.response2.BookListResponse2;

class ApplyResultRunnable implements Runnable {
    final SelectionResultLoader owner;
    private final BookListResponse2 response;

    ApplyResultRunnable(SelectionResultLoader owner, BookListResponse2 response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.totalPages = response.getTotalPage();
        owner.loadedPages = response.getCurrentPage();
        if (response.getTitle() != null && !"".equals(response.getTitle())) {
            owner.topView.setBackTitle(response.getTitle());
        }
        // The next page number only advances while pages remain; with loadedPages 3 of totalPages
        // 3, page keeps its value.
        if (owner.loadedPages < owner.totalPages) {
            owner.page = owner.loadedPages + 1;
        }
        owner.adapter.addBooks(response);
        owner.adapter.notifyDataSetChanged();
        owner.showContent();
    }
}
