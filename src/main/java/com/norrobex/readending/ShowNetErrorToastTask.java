/*
 * Runnable that shows a short toast using the activity's readeendingactivity_1 string; the
 * activity posts it when a request fails.
 */
package com.norrobex.readending;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ShowNetErrorToastTask
  implements Runnable
{
  final ReadeEndingActivity activity;

  ShowNetErrorToastTask(ReadeEndingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    ToastUtil.showShortToast(this.activity, this.activity.getString(R.string.readeendingactivity_1));
  }
}
