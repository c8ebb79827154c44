package com.obletec.sdk.c.callback;

/**
 * Told of a download's progress (percent).
 */
public interface DownloadListener {
	void onProgress(int percent);

	default void destroy() {
	}
}
