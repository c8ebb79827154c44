package com.jb.d.a.download;

class QuitTask implements Runnable {
	final DownloadManager manager;
	
	QuitTask(DownloadManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Runs on the main handler. Clearing both fields makes ensureThread start a fresh worker next
	 * time. A request sent to the worker before this runs is still handled before its looper ends.
	 */
	public void run() {
		if (manager.workThread != null) {
			manager.workThread.getLooper().quitSafely();
			manager.workThread = null;
			manager.workHandler = null;
		}
	}
}
