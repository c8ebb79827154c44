package com.norrobex.readending;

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
    // Hides the loading indicator once the request finishes. 8 is View.GONE.
    this.activity.loadingView.setVisibility(8);
  }
}
