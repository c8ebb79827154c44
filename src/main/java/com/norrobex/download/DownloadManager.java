/*
 * Process-wide registry of download tasks keyed by string, which runs ready tasks on a shared
 * thread pool. Adding a task subscribes the manager to it. The entry is then dropped when the task
 * reports an error or reaches STATE_COMPLETED, so the same key can be added afresh.
 */
package com.norrobex.download;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理类
 * 
 */
public class DownloadManager implements DownloadTaskListener {

	private static volatile DownloadManager instance = null;
	private static byte[] lock = new byte[0];

	private ExecutorService executor = null;
	private HashMap<String, DownloadTask> tasks = null;

	private DownloadManager() {
		// With two worker threads, at most two downloads run at once and further executed tasks
		// wait in the pool's queue.
		executor = Executors.newFixedThreadPool(2);
		tasks = new HashMap<String, DownloadTask>();
	}

	public static DownloadManager getInstance() {
		// Double-checked locking: instance is volatile, so a thread that sees it non-null sees it
		// fully built.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onComplete(DownloadTask task) {

	}

	@Override
	public void onError(DownloadTask task, int errorCode, Exception exeption) {
		removeTask(task.getKey());
	}

	@Override
	public void onProgress(DownloadTask task, int progress) {

	}

	@Override
	public void onStateChanged(DownloadTask task) {
		if (task.getState() == DownloadTask.STATE_COMPLETED) {
			removeTask(task.getKey());

		}
	}

	public synchronized void startTask(String key) {
		if (tasks.containsKey(key)) {
			DownloadTask dTask = tasks.get(key);
			// Only a READY task is queued; one that is already downloading or completed is
			// ignored.
			if (dTask.getState() == DownloadTask.STATE_READY) {
				executor.execute(dTask);
			}
		}
	}

	public synchronized void addTask(String key, DownloadTask task) {
		if (!tasks.containsKey(key)) {
			task.addListener(this);
			tasks.put(key, task);
			if (task.getState() == DownloadTask.STATE_READY) {
				executor.execute(task);
			}
		}
	}
	public synchronized boolean hasTask(String key) {
		return tasks.containsKey(key);
	}

	public synchronized void removeTask(String key) {
		if (tasks.containsKey(key)) {
			tasks.remove(key);
		}
	}

	public synchronized DownloadTask getTask(String key) {
		return tasks.containsKey(key) ? tasks.get(key) : null;
	}
}
