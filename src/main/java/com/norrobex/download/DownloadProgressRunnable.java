/*
 * Carries one percentage update from the download thread to the handler's thread and hands it to
 * the installer listener if that listener is still reachable.
 */
package com.norrobex.download;

class DownloadProgressRunnable implements Runnable{
	final SoftDownloadTask owner;
	private final DownloadTask task;
	 private final int progress;
	    DownloadProgressRunnable(SoftDownloadTask owner, DownloadTask task, int progress) {
	        this.owner = owner;
	        this.task = task;
	        this.progress = progress;
	    }

	    public void run() {
	    	SoftDownloadTask.SoftDownloadListener ll = owner.getListener();
    		if(ll!=null) {
    			ll.onProgress(task, progress);
    		}
	    }
}
