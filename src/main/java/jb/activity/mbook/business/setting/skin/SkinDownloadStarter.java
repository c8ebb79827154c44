/*
 * Runnable that starts a SkinDownloadTask for one skin. The task reads the downloaded file from
 * AppConfig.SKIN_PATH and copies it into skinPath, and the given callback receives its progress
 * values and result code.
 */
package jb.activity.mbook.business.setting.skin;

import com.norrobex.AppConfig;

class SkinDownloadStarter implements Runnable
{
    private final String skinPath;

    private final SkinDownloadTask.DownloadCallback callback;

    private final SkinInfo skinItem;

    final SkinSettingActivity activity;

    SkinDownloadStarter(SkinSettingActivity activity, String skinPath, SkinDownloadTask.DownloadCallback callback, SkinInfo skinItem)
    {
        this.activity = activity;
        this.skinPath = skinPath;
        this.callback = callback;
        this.skinItem = skinItem;
    }

    public void run()
    {
        SkinDownloadTask downloadTask = new SkinDownloadTask();
        downloadTask.skinDir = AppConfig.SKIN_PATH;
        downloadTask.userDir = skinPath;
        downloadTask.setCallback(callback);
        // AsyncTask.execute must be called on the main thread, so this Runnable has to run there;
        // results arrive only through the callback.
        downloadTask.execute(skinItem);
    }
}
