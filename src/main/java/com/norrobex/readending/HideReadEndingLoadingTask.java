package com.norrobex.readending;

import android.view.View;

class HideReadEndingLoadingTask
  implements Runnable
{
  final ReadeEndingActivity activity;

  HideReadEndingLoadingTask(ReadeEndingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Hides the loading indicator once the request finishes.
    this.activity.loadingView.setVisibility(View.GONE);
  }
}
