/*
 * Runnable that shows download progress on one skin row. The name becomes the download label
 * followed by the percent (a progress of 42 gives the label plus "42%"), and the progress bar is
 * set to the same value. A row reused for another skin is left alone.
 */
package jb.activity.mbook.business.setting.skin;

import com.norrobex.overseas.R;

class SkinProgressTask implements Runnable
{
    private final int position;
    
    private final SkinInfo skinItem;
    
    private final int progress;

    final SkinSettingActivity activity;

    SkinProgressTask(SkinSettingActivity activity, int position, SkinInfo skinItem, int progress)
    {
        this.activity = activity;
        this.position = position;
        this.skinItem = skinItem;
        this.progress = progress;
    }

    public void run()
    {
        SkinListAdapter.SkinViewHolder holder = activity.getViewHolder(position);
        if (holder != null && holder.getSkin().equals(skinItem))
        {
            holder.setNameText((new StringBuilder()).append(activity.getString(R.string.mb_download)).append(progress).append("%").toString());
            holder.setProgress(progress);
        }
    }
}
