/*
 * Applies one fetched page of topic issues. It records the total and current page, moves page on
 * to the next one if any remain, appends the issues and shows the list.
 */
package com.norrobex.topic;

import com.norrobex.protocol.response2.TopicListResponse;

  class BookTopicPageRunnable
    implements Runnable
  {
    private final TopicListResponse data;
    final BookTopicLoader loader;
    
    BookTopicPageRunnable(BookTopicLoader loader,TopicListResponse data)
    {
      this.loader = loader;
      this.data = data;
    }
    public void run() {
      this.loader.totalPages = this.data.getTotalPage();
      this.loader.loadedPages = this.data.getCurrentPage();
      // E.g. current page 2 of 2 leaves page unchanged.
      if (this.loader.loadedPages < this.loader.totalPages) {
    	  this.loader.page = (this.loader.loadedPages + 1);
      }
      this.loader.adapter.addItems(this.data);
      this.loader.adapter.notifyDataSetChanged();
      this.loader.showContent();
    }
  }
