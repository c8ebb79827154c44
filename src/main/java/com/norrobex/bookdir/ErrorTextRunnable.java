/*
 * On a chapter download notice, sets the bottom button to the helpactivity_2 text and passes the
 * chapter number to the adapter's updateItemColor.
 */
package com.norrobex.bookdir;

import com.norrobex.overseas.R;

class ErrorTextRunnable
implements Runnable
{
  final BookDirView bookDirView;
  private final int position;

  ErrorTextRunnable(BookDirView bookDirView, int position)
  {
    this.bookDirView = bookDirView;
    this.position = position;
  }

  @Override
  public void run()
  {
    if (bookDirView.introButton != null)
    {
      bookDirView.introButton.setText(bookDirView.activity.getString(R.string.helpactivity_2));
    }
    bookDirView.adapter.updateItemColor(position);
  }
}
