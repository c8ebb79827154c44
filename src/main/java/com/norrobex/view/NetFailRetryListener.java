/*
 * Forwards clicks to the owning NetFailShowView's tryAgainListener; when no listener is set the
 * click is ignored.
 */
package com.norrobex.view;

import android.view.View;

class NetFailRetryListener
  implements View.OnClickListener
{
  final NetFailShowView owner;
  
  NetFailRetryListener(NetFailShowView owner)
  {
    this.owner = owner;
  }
  
  public void onClick(View view)
  {
    if (this.owner.tryAgainListener != null) {
      this.owner.tryAgainListener.tryAgainClickListener(view);
    }
  }
}
