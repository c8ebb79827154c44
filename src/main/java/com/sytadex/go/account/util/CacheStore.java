package com.sytadex.go.account.util;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes cache entries; the forms with a callback work off the calling thread.
 */
public class CacheStore {
	private final CacheBackend backend;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public CacheStore(CacheBackend backend) {
		this.backend = backend;
	}

	public boolean save(String key, byte[] data) {
		try {
			backend.write(key, data);
			return true;
		} catch (IOException e) {
			Logger.log(null, e);
			return false;
		}
	}

	public void save(final String key, final byte[] data, final CacheCallback callback) {
		executor.execute(new Runnable() {
			public void run() {
				CacheRequest r = new CacheRequest(key, CacheRequest.SAVE);
				try {
					backend.write(key, data);
					if (callback != null) callback.onSuccess(r, null, null);
				} catch (IOException e) {
					if (callback != null) callback.onError(r, e, null, null);
				}
			}
		});
	}

	/** the entry's bytes, or null */
	public byte[] load(String key) {
		try {
			return backend.read(key);
		} catch (IOException e) {
			Logger.log(null, e);
			return null;
		}
	}

	public void load(final String key, final CacheCallback callback) {
		executor.execute(new Runnable() {
			public void run() {
				CacheRequest r = new CacheRequest(key, CacheRequest.LOAD);
				try {
					byte[] data = backend.read(key);
					if (callback != null) {
						callback.onBytesLoaded(r, data, null, null);
						callback.onSuccess(r, null, null);
					}
				} catch (IOException e) {
					if (callback != null) callback.onError(r, e, null, null);
				}
			}
		});
	}

	public boolean contains(String key) {
		return backend.exists(key);
	}

	public boolean remove(String key) {
		return backend.delete(key);
	}
}
