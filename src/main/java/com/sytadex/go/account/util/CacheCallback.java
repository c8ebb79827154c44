package com.sytadex.go.account.util;

/**
 * Told how a cache request went.
 */
public interface CacheCallback {
	void onSuccess(CacheRequest r, Object data, Object arg);

	void onError(CacheRequest r, Exception ex, Object data, Object arg);

	void onBytesLoaded(CacheRequest r, byte[] result, Object data, Object arg);

	void onProgress(CacheRequest r, Object data, Object arg);

	void onCancel(CacheRequest r, Object data, Object arg);
}
