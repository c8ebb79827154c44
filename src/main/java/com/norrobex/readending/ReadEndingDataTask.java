/*
 * Runnable that applies one response to the reading-end screen. Only responses whose type is 20009
 * are used, and they are cast to RecBlock. Style 1 clears the content layout and shows only the
 * title image. Any other style is handed to the activity to build a view, and that view is
 * appended when one comes back.
 */
package com.norrobex.readending;

import android.view.View;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;

class ReadEndingDataTask
  implements Runnable
{
  final ReadeEndingActivity activity;
  private final ProtocolElement response;

  ReadEndingDataTask(ReadeEndingActivity activity, ProtocolElement response)
  {
    this.activity = activity;
    this.response = response;
  }

  @Override
  public void run()
  {
    if ((this.response != null) && (this.response.getType() == 20009))
    {
      if (1 == ((RecBlock)this.response).getStyle())
      {
        this.activity.contentLayout.removeAllViews();
        this.activity.contentLayout.addView(this.activity.titleImage);
      }
      else
      {
        // createRecomView returns null for styles it does not know, so those blocks add nothing.
        View recomView = this.activity.createRecomView((RecBlock)this.response);
        if (recomView != null)
          this.activity.contentLayout.addView(recomView);
      }
    }
  }
}
