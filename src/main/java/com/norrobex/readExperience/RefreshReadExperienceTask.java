/*
 * Runnable that calls the activity's loadHeadImage when run.
 */
package com.norrobex.readExperience;

class RefreshReadExperienceTask
  implements Runnable
{
  final ReadExperienceActivity activity;

  RefreshReadExperienceTask(ReadExperienceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.loadHeadImage();
  }
}
