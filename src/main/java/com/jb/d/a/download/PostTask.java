/*
 * Runs on the main handler and forwards a download result to the worker. It first recreates the
 * worker, in case QuitTask stopped it; arg1 repeats what.
 */
package com.jb.d.a.download;

import android.os.Message;

class PostTask implements Runnable {
	final DownloadManager manager;
    private final int what;
    private final ChapterDownloader task;
        
    PostTask(DownloadManager manager, int what, ChapterDownloader task) {
    	this.manager = manager;
        this.what = what;
        this.task = task;
    }
    
    public void run() {
    	manager.ensureThread();
        Message m = manager.workHandler.obtainMessage();
		m.what = what;
    	m.obj = task;
    	m.arg1 = what;
    	manager.workHandler.sendMessage(m);
    }
}
