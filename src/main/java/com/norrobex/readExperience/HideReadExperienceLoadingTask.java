package com.norrobex.readExperience;

class HideReadExperienceLoadingTask
  implements Runnable
{
  final ReadExperienceActivity activity;

  HideReadExperienceLoadingTask(ReadExperienceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Hides the loading indicator. 8 is View.GONE.
    this.activity.loadingView.setVisibility(8);
  }
}
