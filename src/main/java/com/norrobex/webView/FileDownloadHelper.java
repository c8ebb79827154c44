/*
 * Starts or resumes a file download for a URL through the shared DownloadManager and reports its
 * state as short toasts. startDownload looks up a task by URL. If there is none, it builds a
 * SoftDownloadTask with a main-looper Handler and registers it under the task's key. If there is
 * one, it restarts that task by key. Either way a toast listener bound to the given activity is
 * attached. Any exception becomes a "file damaged, download again" style toast plus a printed
 * stack trace.
 */
package com.norrobex.webView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrobex.download.DownloadManager;
import com.norrobex.download.DownloadTask;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

public class FileDownloadHelper {
    public static void startDownload(Activity activity, String name, String url) {
        try {
            /**
             * 查找已有的任务
             */
            DownloadTask task = DownloadManager.getInstance().getTask(url);
            if (task == null)//没有下载记录，新建一个下载
            {
                // The listener is attached before the task is registered with the manager.
                task = new SoftDownloadTask(activity, new Handler(Looper.getMainLooper()), url, name);
                ((SoftDownloadTask) task).setListener(new ToastDownloadListener(activity));
                DownloadManager.getInstance().addTask(task.getKey(), task);
            } else //已经有了下载记录，继续下载
            {
                // An existing task is restarted by key, and then its listener is replaced so that
                // toasts go to the current activity. A task that is not a SoftDownloadTask keeps
                // whatever listener it had.
                DownloadManager.getInstance().startTask(task.getKey());
                if (task instanceof SoftDownloadTask) {
                    ((SoftDownloadTask) task).setListener(new ToastDownloadListener(activity));
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(activity, R.string.mb_filedamage_redownload, Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Turns each download callback into a short toast on the stored context.
     */
    public static class ToastDownloadListener implements SoftDownloadTask.SoftDownloadListener {
        private Context context;

        public ToastDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadError(DownloadTask task, int errorCode, Exception e) {
            ToastUtil.showShortToast(context, R.string.softdownloadtask_1);
        }

        @Override
        public void onDownloadFinish(DownloadTask task) {
            ToastUtil.showShortToast(context, R.string.softdownloadtask_2);
        }

        @Override
        public void onProgress(DownloadTask task, int progress) {
            // Each progress call shows the prefix string followed by the number and a percent
            // sign, for example prefix + "45%".
            StringBuilder sb = new StringBuilder(context.getString(R.string.helpactivity_2));
            sb.append(progress);
            sb.append("%");
            ToastUtil.showShortToast(context, sb.toString());
        }
    }
}
