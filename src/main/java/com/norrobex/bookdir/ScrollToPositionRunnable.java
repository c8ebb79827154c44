/*
 * Posted by selectChapter to move the list to currentChapter's position when that row is off
 * screen.
 */
package com.norrobex.bookdir;

class ScrollToPositionRunnable
implements Runnable
{
  final BookDirView bookDirView;

  ScrollToPositionRunnable(BookDirView bookDirView)
  {
    this.bookDirView = bookDirView;
  }

  @Override
  public void run()
  {
    bookDirView.listView.setSelection(bookDirView.currentChapter);
  }
}
