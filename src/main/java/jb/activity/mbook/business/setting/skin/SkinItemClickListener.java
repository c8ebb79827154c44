/*
 * Click listener bound to one list position. It applies the skin at that position through
 * applySkin, always passing 0 and an empty string as the other arguments.
 */
package jb.activity.mbook.business.setting.skin;

import android.view.View;

class SkinItemClickListener implements android.view.View.OnClickListener
{
    private final int position;

    final SkinSettingActivity activity;

    SkinItemClickListener(SkinSettingActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View v)
    {
        activity.applySkin(position, 0, "");
    }
}
