/*
 * Callback receiving each download event for a book task, tagged with a state naming the event.
 */
package com.jb.book.obletec.download;

public interface BookDownloadListener {
	public static enum DownloadState {
		DOWN_NO_LOGIN, DOWN_NET_ERR, DOWN_START, DOWN_ONE, DOWN_ALL, DOWN_ERR_STOP
	};
	
	void onDownloadProgress(DownloadState err, int taskId, int chapterId, int downloaded);
}
