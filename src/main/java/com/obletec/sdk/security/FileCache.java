package com.obletec.sdk.security;

import java.util.HashMap;
import java.util.Map;

/**
 * The content keys fetched in this run, by key id.
 */
public class FileCache {
	private static FileCache instance;

	private final Map<String, String> keys = new HashMap<String, String>();

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	public synchronized String get(String keyId) {
		return keys.get(keyId);
	}

	public synchronized void put(String keyId, String key) {
		keys.put(keyId, key);
	}

	public synchronized void remove(String keyId) {
		keys.remove(keyId);
	}

	public synchronized void clear() {
		keys.clear();
	}
}
