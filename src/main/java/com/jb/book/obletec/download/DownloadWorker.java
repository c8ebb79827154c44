/*
 * Runs one download task at a time on the manager's background looper: it loads the book catalog,
 * then walks its chapters in order, fetching each chapter not yet in the file cache and storing
 * its content. Messages drive the loop: 1 starts the task, 2 handles the chapter at chapterIndex,
 * 3 reports that all chapters are done and 4 releases the task. Both completion and errors end in
 * releaseTask, which removes the task and asks the manager for the next one. Catalog and chapter
 * callbacks post messages instead of continuing directly.
 */
package com.jb.book.obletec.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.ChapterInfo;
import com.norrobex.util.StringUtil;
import com.jb.book.obletec.download.BookDownloadListener.DownloadState;
import com.jb.book.obletec.download.DownloadManager.DownloadTask;
import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.BookCatalog.Chapter;
import com.jb.d.a.xml.CatalogCache;
import com.jb.cache.FileCache;
import com.jb.cmreader.ChapterClient;

import java.io.IOException;
import java.util.ArrayList;

/**
 * DownloadWorker 下载任务处理者
 */
public class DownloadWorker extends Handler implements ChapterClient.ChapterCallback, CatalogCache.CatalogListener {
	private DownloadTask task;
	private BookCatalog catalog;
	/**
	 * Index of the next chapter in catalog.chapters; it is -1 before a task starts and is reset to
	 * -1 on release.
	 */
	private int chapterIndex = -1;
	/**
	 * When true, reaching the end of the known chapters finishes the task instead of fetching more
	 * of the catalog.
	 */
	private boolean catalogComplete = false;
	/**
	 * The manager's own list for this task, which callers may change, so notifyListeners copies it
	 * under the class lock before iterating.
	 */
	private ArrayList<BookDownloadListener> listeners = null;
	private DownloadManager manager;
	
	public DownloadWorker(DownloadManager manager, Looper looper) {
		super(looper);
		
		this.manager = manager;
	}
	
	private void notifyListeners(DownloadState state, int taskId, int chapterId, int downloaded) {
		if (listeners != null && listeners.size() > 0) {
			ArrayList<BookDownloadListener> copy;
			synchronized(DownloadManager.class) {
				copy = new ArrayList<BookDownloadListener>(listeners);
			}
			for(BookDownloadListener l : copy) {
				if(l == null)
					continue;
				
				l.onDownloadProgress(state, taskId, chapterId, downloaded);
			}
		}
	}
	
	private void downloadChapter(Chapter chapter) {
		// A null or empty cache entry counts as not yet downloaded.
		String cachedStr = FileCache.readFile(task.taskId+"", chapter.chapterId+"");
		if(cachedStr == null || cachedStr.equals("")) {
			ChapterClient.getInstance().getChapterInfo(task.taskId+"", chapter.chapterId+"", "", "", "", this, chapter);
		} else {
			// An already cached chapter advances the index and posts message 2 instead of
			// recursing, so a long run of cached chapters does not deepen the stack.
			++chapterIndex;
			sendEmptyMessage(2);
		}
	}
	
	private void handleError(int error) {
		// Code 2016 finishes the task normally as if the catalog had ended. Every other code
		// reports a listener state, posts a stopped notice and releases the task.
		switch (error) {
        case -1:
        {
        	notifyListeners(DownloadState.DOWN_NET_ERR, task.taskId, 0, 0);
        }
        	break;
        case 9009:
        case 9010:
        case 9011:
        case 404:
        	notifyListeners(DownloadState.DOWN_NO_LOGIN, task.taskId, 0, 0);
        	break;
        case 2016:
        	sendEmptyMessage(3);
        	return;
        default:
        	notifyListeners(DownloadState.DOWN_ERR_STOP, task.taskId, 0, 0);
        	break;
        }
		
        Message msg = new Message();
        msg.what = 5; // download stopped notice
        msg.obj = task.taskName;
        manager.sendMessage(msg);
        
		sendEmptyMessage(4);
	}
	
	private void releaseTask() {
		// Queued messages are dropped first, so a stale step cannot run after the task is cleared.
		removeCallbacksAndMessages(null);

		manager.removeTask(task.taskId);
		
		catalog = null;
		chapterIndex = -1;
		listeners = null;
		task = null;
		
		manager.requestNextTask();
	}
	
	private void notifyAllDone() {
		//调用监听器
		notifyListeners(DownloadState.DOWN_ALL, task.taskId, 0, 0);
		Message msg = new Message();
		msg.what = 4; // download finished notice
		msg.obj = task.taskName;
		
		manager.sendMessage(msg);
		
		releaseTask();
	}
	
	public void startDownload() {
		notifyListeners(DownloadState.DOWN_START, task.taskId, 0, 0);
		
		// The catalog is reloaded when none is held, when it belongs to another book or when it
		// has no chapters; the loader's callback then posts message 2.
		if (catalog == null || catalog.id != task.taskId || catalog.chapters == null || catalog.chapters.size() == 0 || catalog.chapters.isEmpty()) {
			CatalogCache.getInstance().loadCatalogAsync(task.taskId, false, this);
		} else {
			downloadNext();
			
			// The started notice is posted only on this branch, where the catalog was already
			// held.
			Message msg = new Message();
			msg.what = 3; // download started notice
			msg.obj = task.taskName;
			
			manager.sendMessage(msg);
		}
	}
	
	@Override
	public void onError(int errorCode) {
		handleError(errorCode);
	}

	public void setTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onCatalogReady(BookCatalog catalog, boolean suppressErr) {
		catalogComplete = suppressErr;
		if (catalog != null) {
			this.catalog = catalog;
			sendEmptyMessage(2);
		} else {
			notifyListeners(DownloadState.DOWN_ERR_STOP, task.taskId, 0, 0);
			sendEmptyMessage(4);
		}
	}

	public void setListeners(ArrayList<BookDownloadListener> listeners) {
		this.listeners = listeners;
	}

	public void downloadNext() {
		// A negative index becomes 0, so the first step after a release begins at the first
		// chapter.
		if (chapterIndex <= 0) {
			chapterIndex = 0;
		}
		// Example: with 30 chapters known and chapterIndex at 30, the task ends if the catalog is
		// complete; otherwise the next catalog page is requested, and its callback posts message
		// 2.
		if (catalog.chapters.size() > chapterIndex) {
			downloadChapter(catalog.chapters.get(chapterIndex));
		} else if (catalogComplete) 
		{
			if(catalog.chapters.size() <= chapterIndex) {
				sendEmptyMessage(3);
			}
		}else {
			CatalogCache.getInstance().loadCatalogAsync(task.taskId, true, this);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			startDownload();
		} else if (msg.what == 2) {
			downloadNext();
		}  else if(msg.what == 4) {
			releaseTask();
		} else if(msg.what == 3) {
			notifyAllDone();;
		}
		
		super.handleMessage(msg);
	}

	@Override
	public void onFailure(int statusCode, int nativeCode, Object bundle) {
		handleError(statusCode);
	}

	@Override
	public void onSuccess(int what, int nativeCode, Object bundle, Object extra) {
		if (nativeCode != 2)
		{
			notifyListeners(DownloadState.DOWN_ERR_STOP, task.taskId, 0, 0);
			sendEmptyMessage(4);
			return;
		}

		ChapterInfo chapterInfo = (ChapterInfo) ((Bundle) bundle)
				.getSerializable("chapterInfo");
		if (chapterInfo != null) {
			String cachedStr = StringUtil.convertContent(chapterInfo.getPageContent());
			
			try {
				if (!TextUtils.isEmpty(cachedStr)) {
					// Empty converted content is not written, so that chapter stays uncached, but
					// the index still advances.
					FileCache.writeFile(task.taskId + "", chapterInfo.getChapterID() + "", cachedStr.getBytes());
				}
				
				// The downloaded value is chapterIndex before the increment, the zero-based
				// position of this chapter.
				notifyListeners(DownloadState.DOWN_ONE, task.taskId, Integer.valueOf(chapterInfo.getChapterID()), chapterIndex);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				
				// In finally, so that a failed write still moves on to the next chapter.
				++chapterIndex;
				sendEmptyMessage(2);
			}
		} else {
			notifyListeners(DownloadState.DOWN_ERR_STOP, task.taskId, 0, 0);
			sendEmptyMessage(4);
		}
	}
}
