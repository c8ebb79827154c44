/*
 * Puts the introduction label back on the bottom button when a book download finishes; it is
 * skipped when there is no button.
 */
package com.norrobex.bookdir;

import com.norrobex.overseas.R;

class IntroTextRunnable
implements Runnable
{
  final BookDirView bookDirView;

  IntroTextRunnable(BookDirView bookDirView)
  {
    this.bookDirView = bookDirView;
  }

  @Override
  public void run()
  {
    if (bookDirView.introButton != null)
    {
      bookDirView.introButton.setText(R.string.mb_book_introduction_layout_8);
    }
  }
}
