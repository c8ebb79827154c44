/*
 * Keeps a process-wide queue of book download tasks and runs them in turn on one low-priority
 * background thread. Callers change tasks and listeners under a lock on the class object. A
 * control handler on the background looper picks the head task and hands it to a chapter worker on
 * the same looper, and the worker asks for the next task once it releases the current one. When
 * the queue is empty the control handler tears down the thread and handlers, and the next addTask
 * builds them again.
 */
package com.jb.book.obletec.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully set-up instance.
	 */
	private static volatile DownloadManager instance;
	private Handler uiHandler;
	private DownloadWorker chapterHandler;
	private HandlerThread workerThread;
	private WorkHandler controlHandler;
	private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	Context appContext;
	/**
	 * Stays true between tasks and is cleared only at shutdown; while it is set, message 2 does
	 * nothing, so a second task is not started over a running one.
	 */
	boolean running  = false;
	/**
	 * The worker receives these same list objects, so listeners added or removed later still reach
	 * an active task.
	 */
	private Map<Integer, ArrayList<BookDownloadListener>> pendingListeners = new HashMap<Integer, ArrayList<BookDownloadListener>>();
	
	class DownloadTask {
		int taskId;
		String taskName;

		public DownloadTask(int id, String name) {
			this.taskId = id;
			this.taskName = name;
		}
	}
	
	class WorkHandler extends Handler {
		public WorkHandler(Looper l){ super(l); }
		
		@Override
		public void handleMessage(Message msg) {
			// Message 0 starts the head task or, when none is left, asks for shutdown. The head
			// stays queued until the worker removes it after finishing.
			if(msg.what == 0) {
				synchronized(DownloadManager.class) {
					if(tasks.size() > 0) {
						DownloadTask task = tasks.get(0);
						startTask(task);
					} else {
						sendEmptyMessage(1);
					}
				}
			} else if(msg.what == 1) {
				synchronized(DownloadManager.class) {
					if(tasks.size() > 0) {
						// A task queued after the empty check keeps the thread and is started.
						running = false;
						sendEmptyMessage(2);
					} else {
						// The queue is empty, so pending control and chapter messages are dropped
						// and the looper quits; initThreads recreates the thread on the next
						// startWork.
						controlHandler.removeCallbacksAndMessages(null);
						if(chapterHandler != null)
							chapterHandler.removeCallbacksAndMessages(null);
						pendingListeners.clear();
						controlHandler = null;
						chapterHandler = null;
						
						workerThread.quit();
						workerThread = null;
						running = false;
					}
				}
			} else if(msg.what == 2) {
				if(!running) {
					running = true;
					sendEmptyMessage(0);
				}
			}
			
			super.handleMessage(msg);
		}
	}
	
	private DownloadManager() {
		// Notices are handled on the main looper, so toasts are shown from the UI thread.
		uiHandler = new DownloadNoticeHandler(this, Looper.getMainLooper());
	}
	
	public static DownloadManager getInstance(Context context) {
		if(instance == null) {
			synchronized (DownloadManager.class) {
				if(instance == null) {
					DownloadManager created = new DownloadManager();
					created.appContext = context.getApplicationContext();
					instance = created;
				}
			}
		}
		
		return instance;
	}
	
	private void startTask(DownloadTask task) {
		if(task == null || task.taskId <= 0) {
			// The invalid task leaves the queue, so the next request does not pick it again.
			tasks.remove(task);
			requestNextTask();
			return;
		}
		
		if(chapterHandler == null) {
			// Created lazily on the worker thread's looper, so chapter steps and control messages
			// run on one thread in posting order.
			chapterHandler = new DownloadWorker(this, workerThread.getLooper());
		}
		
		chapterHandler.setTask(task);
		
		ArrayList<BookDownloadListener> listeners = pendingListeners.get(task.taskId);
		if(listeners != null)
			chapterHandler.setListeners(listeners);
		
		running = true;
		chapterHandler.sendEmptyMessage(1);
	}
	
	public void initThreads() {
		Thread.currentThread();
		if(workerThread == null) {
			workerThread = new HandlerThread("CMChapterManager");
			workerThread.setPriority(Thread.MIN_PRIORITY);
			workerThread.start();
			controlHandler = new WorkHandler(workerThread.getLooper());
		}
		
		if(controlHandler == null) {
			controlHandler = new WorkHandler(workerThread.getLooper());
		}
	}
	
	
	public void removeTask(int taskId) {
		// This emptiness check runs outside the lock; the scan and removal below are locked.
		if (tasks == null || tasks.size() <= 0)
			return;
		
		synchronized(DownloadManager.class) {
			for(DownloadTask task : tasks) {
				if(task.taskId == taskId) {
					// Breaking right after the removal keeps the for-each loop from going on over
					// the changed list, which would throw ConcurrentModificationException.
					tasks.remove(task);
					
					ArrayList<BookDownloadListener> listeners = pendingListeners.get(task.taskId);
					if(listeners != null)
						listeners.clear();
					break;
				}
			}
		}
	}
	
	public void addTask(int id, String name, BookDownloadListener listener) {
		synchronized(DownloadManager.class) {
			// A task id that is already queued is ignored, and its listener is not attached.
			for(DownloadTask task : tasks) {
				if(task.taskId == id) {
					return;
				}
			}
			tasks.add(new DownloadTask(id, name));
			
			addListener(id, listener);
		}
		
		startWork();
	}
	
	public void sendMessage(Message msg) {
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Returns false for a null listener or a task id not in the queue; a listener that is already
	 * attached is not added twice, and the call still returns true.
	 */
	public boolean addListener(int taskId, BookDownloadListener listener) {
		if(listener == null)
			return false;
		
		synchronized(DownloadManager.class) {
			boolean valid = false;
			for(DownloadTask task : tasks) {
				if(task.taskId == taskId) {
					valid = true;
					break;
				}
			}
			
			if(!valid)
				return false;
			
			ArrayList<BookDownloadListener> listeners = pendingListeners.get(taskId);
			if(listeners == null) {
				listeners = new ArrayList<BookDownloadListener>();
				pendingListeners.put(taskId, listeners);
			}
			
			if(!listeners.contains(listener)) {
				listeners.add(listener);
			}
			
			return true;
		}
	}
	
	public void startWork() {
		synchronized(DownloadManager.class) {
			initThreads();
			
			controlHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Returns false for a null listener or an unknown task id, and true otherwise, even when the
	 * listener was not attached.
	 */
	public boolean removeListener(int taskId, BookDownloadListener listener) {
		if(listener == null)
			return false;
		
		synchronized(DownloadManager.class) {
			boolean valid = false;
			for(DownloadTask task : tasks) {
				if(task.taskId == taskId) {
					valid = true;
					break;
				}
			}
			
			if(!valid)
				return false;
			
			ArrayList<BookDownloadListener> listeners = pendingListeners.get(taskId);
			if(listeners != null && listeners.contains(listener)) {
				int pos = listeners.indexOf(listener);
				if(pos < 0 || pos >= listeners.size())
					return false;
				
				listeners.remove(pos);
			}
			return true;
		}
	}
	
	public void requestNextTask() {
		// Message 0 picks the new head task or leads to shutdown when the queue is empty.
		controlHandler.sendEmptyMessage(0);
	}
}
