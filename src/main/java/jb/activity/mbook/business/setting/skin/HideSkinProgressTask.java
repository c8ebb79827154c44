/*
 * Runnable that hides the progress indicator of the skin row at one list position. The skin
 * equality check skips the row if it has been reused to show a different skin in the meantime.
 */
package jb.activity.mbook.business.setting.skin;

class HideSkinProgressTask implements Runnable
{
    private final int position;

    private final SkinInfo skinItem;

    final SkinSettingActivity activity;

    HideSkinProgressTask(SkinSettingActivity activity, int position, SkinInfo skinItem)
    {
        this.activity = activity;
        this.position = position;
        this.skinItem = skinItem;
    }

    public void run()
    {
        SkinListAdapter.SkinViewHolder holder = activity.getViewHolder(position);
        if (holder != null && holder.getSkin().equals(skinItem))
            holder.setProgressVisible(android.view.View.GONE);
    }
}
