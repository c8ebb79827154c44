package com.norrobex.download;

/**
 * Told about a DownloadTask: state changes (3 = finished), progress in percent, failure and
 * completion.
 */
public interface DownloadTaskListener {
	void onStateChanged(DownloadTask task);

	void onProgress(DownloadTask task, int progress);

	void onError(DownloadTask task, int errorCode, Exception error);

	void onComplete(DownloadTask task);
}
