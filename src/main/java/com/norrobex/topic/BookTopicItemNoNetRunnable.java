/*
 * Switches the topic-book screen to its network-failure view when the loader's handler runs it.
 */
package com.norrobex.topic;

class BookTopicItemNoNetRunnable
    implements Runnable
{
  final BookTopicItemLoader loader;

  BookTopicItemNoNetRunnable(BookTopicItemLoader loader)
  {
    this.loader = loader;
  }

  public void run()
  {
    this.loader.showNetError();
  }
}
