package com.norrobex.readExperience;

class HideReadExperienceLoadingTask
  implements Runnable
{
  final ReadExperienceActivity activity;

  HideReadExperienceLoadingTask(ReadExperienceActivity paramReadExperienceActivity)
  {
    this.activity = paramReadExperienceActivity;
  }

  @Override
  public void run()
  {
    // Hides the loading indicator. 8 is View.GONE.
    this.activity.loadingView.setVisibility(8);
  }
}
