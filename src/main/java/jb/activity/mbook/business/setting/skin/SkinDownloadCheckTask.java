package jb.activity.mbook.business.setting.skin;

import com.norrobex.AppConfig;
import com.norrobex.download.DownloadTask;
import com.norrobex.util.SignUtil;

/**
 * Decides after a download whether the skin can be applied. Status 3 skips the checksum; any other
 * status needs the file's MD5 to match.
 */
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
        if (response.getStatus() == 3)
            bSucc = true;
        if (bSucc || SignUtil.checkFileMd5(AppConfig.skinDownloadDir + task.skinItem.getFileName(), task.skinItem.getMd5()))
        {
            if (task.runner != null)
                task.runner.runSkinTask(task, task.position, task.skinItem);
        } else
        if (task.downloadRequest.getType() != 2)
        {
            // A failed check with request type 2 leaves the task unfinished. Any other type
            // finishes it as failed.
            task.finish(false);
            return;
        }
    }
}
