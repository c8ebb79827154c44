package com.norrobex.readending;

class HideReadEndingLoadingTask
  implements Runnable
{
  final ReadeEndingActivity activity;

  HideReadEndingLoadingTask(ReadeEndingActivity paramReadeEndingActivity)
  {
    this.activity = paramReadeEndingActivity;
  }

  @Override
  public void run()
  {
    // Hides the loading indicator once the request finishes. 8 is View.GONE.
    this.activity.loadingView.setVisibility(8);
  }
}
