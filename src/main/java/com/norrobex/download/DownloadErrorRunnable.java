/*
 * Runs on the handler's thread after a download fails: it passes the error to the installer
 * listener if that listener is still reachable, then shows a short toast of the task title
 * followed by a string resource.
 */
package com.norrobex.download;

import android.widget.Toast;

import com.norrobex.overseas.R;

class DownloadErrorRunnable implements Runnable{
	 final SoftDownloadTask owner;
	 private final DownloadTask task;
	 private final int errorCode;
	 private final Exception exeption;

	    DownloadErrorRunnable(SoftDownloadTask owner, DownloadTask task, int errorCode, Exception exeption) {
	        this.owner = owner;
	        this.task = task;
	        this.errorCode = errorCode;
	        this.exeption = exeption;
	    }

	    public void run() {
	    	SoftDownloadTask.SoftDownloadListener ll = owner.getListener();
    		if(ll!=null){
    			ll.onDownloadError(task, errorCode, exeption);
    		}
			// The toast is shown whether or not a listener is set.
			Toast.makeText(owner.context, owner.title+owner.context.getString(R.string.softdownloadtask_1), Toast.LENGTH_SHORT).show();  
	    }
}
