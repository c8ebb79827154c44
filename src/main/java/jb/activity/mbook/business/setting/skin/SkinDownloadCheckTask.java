/*
 * Runnable that decides what follows a skin download: on success it hands the skin to the install
 * callback, otherwise it may end the install task as failed.
 */
package jb.activity.mbook.business.setting.skin;

import com.norrobex.AppConfig;
import com.norrobex.download.DownloadTask;
import com.norrobex.util.SignUtil;

class SkinDownloadCheckTask implements Runnable
{
    private final DownloadTask response;

    final SkinInstallTask task;

    SkinDownloadCheckTask(SkinInstallTask task, DownloadTask response)
    {
        this.task = task;
        this.response = response;
    }

    public void run()
    {
        boolean bSucc = false;
        if (response.getState() == DownloadTask.STATE_COMPLETED)
            bSucc = true;
        // A download that did not report STATE_COMPLETED still counts if the file at SKIN_PATH
        // plus the skin's file name already matches the expected MD5.
        if (bSucc || SignUtil.checkFileMd5(AppConfig.SKIN_PATH + task.skin.getFileName(), task.skin.getMd5()))
        {
            if (task.callback != null)
                task.callback.runSkinTask(task, task.skinDir, task.skin);
        } else
        if (response.getControl() != DownloadTask.CONTROL_PAUSE)
        {
            // A failed check of a paused (cancelled) download leaves the task unfinished. Any
            // other failure finishes it as failed.
            task.onResult(null);
            return;
        }
    }
}
