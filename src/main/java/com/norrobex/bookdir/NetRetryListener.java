/*
 * Try-again handler for the failure view: calls requestPageData, which re-requests the current
 * chapter's page and shows the spinner if the list is empty.
 */
package com.norrobex.bookdir;

import android.view.View;

import com.norrobex.view.NetFailShowView;

class NetRetryListener
implements NetFailShowView.TryAgainListener
{
  final BookDirView bookDirView;

  NetRetryListener(BookDirView bookDirView)
  {
    this.bookDirView = bookDirView;
  }

  @Override
  public void tryAgainClickListener(View view)
  {
    bookDirView.requestPageData();
  }
}
