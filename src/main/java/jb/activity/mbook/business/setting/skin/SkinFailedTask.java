/*
 * Runnable for a failed skin install. It shows the failure toast, then hides the progress
 * indicator of the skin's row.
 */
package jb.activity.mbook.business.setting.skin;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class SkinFailedTask implements Runnable
{
    private final int position;
    
    private final SkinInfo skinItem;

    final SkinSettingActivity activity;

    SkinFailedTask(SkinSettingActivity activity, int position, SkinInfo skinItem)
    {
        this.activity = activity;
        this.position = position;
        this.skinItem = skinItem;
    }

    public void run()
    {
        ToastUtil.showShortToast(activity.activity, R.string.mb_skinsetting_fail);
        SkinListAdapter.SkinViewHolder holder;
        holder = activity.getViewHolder(position);
        // Rows are reused, so the row at this position is changed only if it still shows the same
        // skin.
        if (holder != null && holder.getSkin().equals(skinItem))
			holder.setProgressVisible(View.GONE);      
    }
}
