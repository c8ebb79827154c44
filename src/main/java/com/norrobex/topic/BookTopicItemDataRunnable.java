/*
 * Applies one fetched page of topic books when the loader's handler runs it. It updates the paging
 * counters, sets the toolbar title, appends the books and shows the content.
 */
package com.norrobex.topic;

import com.norrobex.protocol.response2.BookListResponse2;

class BookTopicItemDataRunnable
    implements Runnable
  {
    private final BookListResponse2 data;
    final BookTopicItemLoader loader;
    
    BookTopicItemDataRunnable(BookTopicItemLoader loader,BookListResponse2 data)
    {
      this.loader = loader;
      this.data = data;
    }
    public void run() {
      this.loader.totalPages = this.data.getTotalPage();
      this.loader.loadedPages = this.data.getCurrentPage();
      // page advances only while pages remain: page 1 of 3 sets page to 2, while on page 3 of 3
      // page stays as it was.
      if (this.loader.loadedPages < this.loader.totalPages) {
    	  this.loader.page = (this.loader.loadedPages + 1);
      }
      // A non-empty title in the response wins over the title the screen was opened with.
      if(!(this.data.getTitle() == null) && !"".equals(this.data.getTitle()))
      {
    	  this.loader.topView.setBackTitle(this.data.getTitle());
      } else {
          this.loader.topView.setBackTitle(this.loader.title);
      }
      this.loader.adapter.addBooks(this.data);
      this.loader.adapter.notifyDataSetChanged();
      this.loader.showContent();
    }
  }
