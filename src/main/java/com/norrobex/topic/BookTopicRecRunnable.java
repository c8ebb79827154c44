/*
 * Turns a block of recommendations into gallery items for the topic list's header. Each item pairs
 * the cover's src with its RecInfo.
 */
package com.norrobex.topic;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.view.ViewTag;

import java.util.ArrayList;
import java.util.List;

  class BookTopicRecRunnable
    implements Runnable
  {
    private final RecBlock data;
    final BookTopicLoader loader;
    
    BookTopicRecRunnable(BookTopicLoader loader,RecBlock data)
    {
      this.loader = loader;
      this.data = data;
    }
    public void run() {
      // Without a header nothing is done; an empty block passes an empty list to setItems.
      if (this.loader.headerView != null)
      {
        List<ViewTag> listData = new ArrayList<ViewTag>();
        for (int i = 0; i < this.data.getRecInfos().size(); i++)
        {
          ViewTag tag = new ViewTag();
          tag.text = this.data.getRecInfos().get(i).getCover().getSrc();
          // The RecInfo itself is kept as the item's tag.
          tag.tag = this.data.getRecInfos().get(i);
          listData.add(tag);
        }
        this.loader.headerView.setItems(listData);
      }
    }
  }
