/*
 * Downloads an installer package and relays its events to the thread of the given Handler. It
 * registers itself as its own listener. Each callback from the download thread is wrapped in a
 * progress, error or finish runnable and posted to handler, and that runnable reads context, title
 * and the weakly held SoftDownloadListener.
 */
package com.norrobex.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.norrobex.util.SignUtil;

import java.lang.ref.WeakReference;

/**
 * 安装包下载任务，下载完成后打开安装界面
 */
public class SoftDownloadTask extends DownloadTask implements DownloadTaskListener {

   
    public interface SoftDownloadListener {

        void onDownloadFinish(DownloadTask task);

        void onDownloadError(DownloadTask task, int errorCode, Exception exeption);

        void onProgress(DownloadTask task, int progress);
    }

    Context context = null;
    private Handler handler = null;
    String title = null;
    private WeakReference<SoftDownloadListener> listener = null;

    public SoftDownloadTask(final Context context, final Handler handler, String url,
                            String saveFileName) {
        super();
        // Keeps the application context, which DownloadFinishRunnable uses to start the installer
        // with FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.directory = getDownloadDir();
        // The file name is a signature of the URL plus .apk, and the key is the URL, so one URL
        // maps to one file and one DownloadManager entry.
        this.fileName = SignUtil.getInstance().sign(url) + ".apk";
        this.url = url;
        this.key = url;
        this.title = saveFileName;
        addListener(this);
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        // Posted on every state change, not only on completion; DownloadFinishRunnable checks the
        // state.
        handler.post(new DownloadFinishRunnable(this, task));
    }

    @Override
    public void onProgress(DownloadTask task, int progress) {
        handler.post(new DownloadProgressRunnable(this, task, progress));
    }

    @Override
    public void onError(DownloadTask task, int errorCode, Exception exeption) {
        handler.post(new DownloadErrorRunnable(this, task, errorCode, exeption));
    }

    public void setListener(SoftDownloadListener listener) {
        if (listener != null) {
            // Held weakly, so the task does not keep a dropped listener alive, and getListener
            // then returns null.
            this.listener = new WeakReference<SoftDownloadListener>(listener);
        } else {
            this.listener = null;
        }
    }

    @Override
    public void onComplete(DownloadTask task) {

    }

    /** The folder the installers are saved in, with a trailing slash. */
    static String getDownloadDir() {
        return Environment.getExternalStorageDirectory() + "/NorroBex/app/";
    }

    public SoftDownloadListener getListener() {
        return ((listener != null) && (listener.get() != null)) ? listener.get() : null;
    }


}
