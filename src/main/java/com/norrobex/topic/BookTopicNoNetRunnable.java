/*
 * Switches the topic list screen to its network-failure view when the loader's handler runs it.
 */
package com.norrobex.topic;

class BookTopicNoNetRunnable
    implements Runnable
{
  final BookTopicLoader loader;

  BookTopicNoNetRunnable(BookTopicLoader loader)
  {
    this.loader = loader;
  }
  public void run() {
    this.loader.showNetError();
  }
}
