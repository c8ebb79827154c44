package com.sytadex.go.account.util;

/**
 * One read or write of a cache entry.
 */
public class CacheRequest {
	public static final int LOAD = 1;
	public static final int SAVE = 2;

	private final String key;
	private final int action;

	public CacheRequest(String key, int action) {
		this.key = key;
		this.action = action;
	}

	public String getKey() {
		return key;
	}

	public int getAction() {
		return action;
	}
}
