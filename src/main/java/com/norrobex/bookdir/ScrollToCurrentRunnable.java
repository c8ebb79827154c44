/*
 * Posted by loadChapters in mode 0 to move the list to currentChapter's position after the rebuilt
 * rows are in place.
 */
package com.norrobex.bookdir;

class ScrollToCurrentRunnable
implements Runnable
{
  final BookDirView bookDirView;

  ScrollToCurrentRunnable(BookDirView bookDirView)
  {
    this.bookDirView = bookDirView;
  }

  @Override
  public void run()
  {
    bookDirView.listView.setSelection(bookDirView.currentChapter);
  }
}
