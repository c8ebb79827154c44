/*
 * Loads bitmaps on one low-priority HandlerThread and serves the most recent request first. Each
 * request that misses the memory cache becomes an ImageTask. The task is pushed onto taskStack
 * under stackLock, and message 1 wakes LoadHandler, which pops tasks until the stack is empty.
 * Tasks made by loadImage pull a cover through BookFile, save it to disk and post it back through
 * handler. Other tasks go through the inherited loadBitmap. clear drops pending tasks but not the
 * one that is running.
 */
package com.norrobex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jb.pagecache.BookFile;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 异步加载，LIFO
 * 
 */
public class AsyncStackImageManager extends ImageLoader {

	/**
	 * The end of the stack is its top, so push/pop give LIFO order, while add(0, ...) places a
	 * task at the bottom.
	 */
	private Stack<ImageTask> taskStack = new Stack<ImageTask>();

	private byte[] stackLock = new byte[0];
	HandlerThread workerThread = null;
	Handler workerHandler = null;

	public AsyncStackImageManager() {
		workerThread = new HandlerThread("AsyStackImageManager");
		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();
		workerHandler = new LoadHandler(workerThread.getLooper());
	}

	@Override
	public Bitmap loadImage(String dirName, String url, ImageLoadCallback callback) {
		Bitmap bitmap = getCachedBitmap(url);
		if (null == bitmap) {
			ImageTask task = new ImageTask(dirName, url, url, callback, true);
			task.directLoad = true;
			synchronized (stackLock) {
				taskStack.push(task);
			}
			workerHandler.sendEmptyMessage(1);
		}
		return bitmap;
	}

	@Override
	protected Bitmap loadImageInternal(String dirName, String path, String key, ImageLoadCallback callback,
			boolean bNeedScale, boolean head) {
		Bitmap bitmap = getCachedBitmap(key);
		// Example of head ordering: push A, push B, then a head task C gives the pop order B, A,
		// C, so head tasks run after everything else queued.
		if (null == bitmap && path != null && key.length() > 0) {
			ImageTask task = new ImageTask(dirName, path, key, callback, bNeedScale);
			synchronized (stackLock) {
				if (head) {
					taskStack.add(0, task);
				} else {
					taskStack.push(task);
				}
			}
			// Every request queues one message, but the first message drains the whole stack, so
			// later messages usually find it empty and return at once.
			workerHandler.sendEmptyMessage(1);
		}
		return bitmap;
	}

	@Override
	public void clear() {
		synchronized (stackLock) {
			taskStack.clear();
		}
	}

	private class LoadHandler extends Handler {

		public LoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the worker looper, so tasks execute one at a time and never on the UI
			// thread.
			while (!taskStack.isEmpty()) {
				ImageTask imageTask = null;
				synchronized (stackLock) {
					if (!taskStack.isEmpty()) {
						imageTask = taskStack.pop();
					}
				}
				if (imageTask != null) {
					imageTask.execute();
				}
			}
			super.handleMessage(msg);
		}
	}

	public class ImageTask {
		String folder;
		String url;
		String tag;
		boolean directLoad = false;
		ImageLoadCallback callback;
		boolean useCache;

		public ImageTask(String folder, String url, String id, ImageLoadCallback callback, boolean useCache) {
			this.tag = id;
			this.folder = folder;
			this.url = url;
			this.callback = callback;
			this.useCache = useCache;
		}

		public void execute() {
			// Only tasks created by loadImage set directLoad; the rest use the superclass loader
			// with their own scaling flag.
			if (directLoad) {
				loadBitmap();
			} else {
				AsyncStackImageManager.this.loadBitmap(folder, url, tag, callback, useCache);
			}
		}

		public void loadBitmap() {
			Bitmap bitmap = null;
			String file_path = this.url;
			int format = BookFile.getFormatByExtension(file_path);
			if (format != 2) {
				// The disk copy is tried first; a BookFile is opened only when no saved bitmap
				// exists.
				bitmap = loadFromDisk(this.folder, this.url);
				if (bitmap == null) {
					BookFile bookFile = BookFile.create(0, format, file_path);
					// When the file cannot be opened, or has no cover, the method returns without
					// posting any callback.
					if (null == bookFile)
						return;

					bitmap = bookFile.getCover();
					if (bitmap == null) {
						bookFile.close();
						bookFile.load();
						return;
					} else {
						if (null != bitmap) {
							saveBitmap(this.folder, this.url, bitmap);
						}
						// close() recycles the cover it returned, so a copy is cached and shown.
						bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
						bookFile.close();
					}
				}

				if (callback != null && callback.isRecycle() != true) {
					if (null != bitmap) {
						// The memory cache holds only a weak reference keyed by url, so the bitmap
						// can be collected once no view holds it.
						memoryCache.put(this.url, new WeakReference<Bitmap>(bitmap));
					}
					ImageCallbackTask task = new ImageCallbackTask(bitmap, callback, tag);
					handler.post(task);
				}
			}
		}
	}
}
