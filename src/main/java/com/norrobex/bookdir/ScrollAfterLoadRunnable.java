/*
 * Scrolls to the current chapter after a page loads, hides the spinner and clears needScroll so
 * later pages leave the list where it is. Chapter 1 goes to position 0 so the header shows.
 * Chapter 40 goes to position 40, which after the header is adapter index 39.
 */
package com.norrobex.bookdir;

class ScrollAfterLoadRunnable
implements Runnable
{
  final ChapterLoadedRunnable loadedRunnable;

  ScrollAfterLoadRunnable(ChapterLoadedRunnable loadedRunnable)
  {
    this.loadedRunnable = loadedRunnable;
  }

  @Override
  public void run()
  {
    if (loadedRunnable.bookDirView.currentChapter == 1)
    {
      loadedRunnable.bookDirView.listView.setSelection(0);
    }
    else
    {
      loadedRunnable.bookDirView.listView.setSelection(loadedRunnable.bookDirView.currentChapter);
    }
    loadedRunnable.bookDirView.hideLoading();
    loadedRunnable.bookDirView.needScroll = false;
  }
}
