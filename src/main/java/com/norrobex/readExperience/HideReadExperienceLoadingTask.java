/*
 * Runnable that hides the read-experience activity's loading view when run; it keeps only a
 * reference to that activity.
 */
package com.norrobex.readExperience;

import android.view.View;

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
    // Hides the loading indicator.
    this.activity.loadingView.setVisibility(View.GONE);
  }
}
