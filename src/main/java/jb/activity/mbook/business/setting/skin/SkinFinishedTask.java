/*
 * Runnable that calls showLoading on the row at a given position, but only while that row still
 * shows the given skin, because rows can be reused for other items.
 */
package jb.activity.mbook.business.setting.skin;

class SkinFinishedTask implements Runnable
{
    private final int position;
    
    private final SkinInfo skinItem;

    final SkinSettingActivity activity;

    SkinFinishedTask(SkinSettingActivity activity, int position, SkinInfo skinItem)
    {
        this.activity = activity;
        this.position = position;
        this.skinItem = skinItem;
    }

    public void run()
    {
        SkinListAdapter.SkinViewHolder holder = activity.getViewHolder(position);
        if (holder != null && holder.getSkin().equals(skinItem))
            holder.showLoading();
    }
}
