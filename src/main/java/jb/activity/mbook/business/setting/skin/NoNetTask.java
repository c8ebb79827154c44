/*
 * Runnable that shows the short no-network toast, using the activity's own activity field as the
 * context.
 */
package jb.activity.mbook.business.setting.skin;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class NoNetTask implements Runnable
{
    final SkinSettingActivity activity;

    NoNetTask(SkinSettingActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        ToastUtil.showShortToast(activity.activity, activity.activity.getString(R.string.no_net));
    }
}
