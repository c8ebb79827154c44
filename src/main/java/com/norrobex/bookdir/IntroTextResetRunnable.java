/*
 * When a download stops, resets the bottom button to the introduction label; it does nothing when
 * the view has no button.
 */
package com.norrobex.bookdir;

import com.norrobex.overseas.R;

class IntroTextResetRunnable
implements Runnable
{
  final BookDirView bookDirView;

  IntroTextResetRunnable(BookDirView bookDirView)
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
