package com.obletec.sdk.security;

import com.obletec.sdk.c.callback.DownloadListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners of the current reading session; release ends the session and drops them.
 */
public class ReaderManager {
	private static ReaderManager instance;

	private final List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

	public static synchronized ReaderManager getInstance() {
		if (instance == null) {
			instance = new ReaderManager();
		}
		return instance;
	}

	public synchronized void addListener(DownloadListener2 listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(DownloadListener2 listener) {
		listeners.remove(listener);
	}

	public synchronized void notifyProgress(int percent) {
		for (DownloadListener2 l : new ArrayList<DownloadListener2>(listeners)) {
			l.onProgress(percent);
		}
	}

	public static synchronized void release() {
		if (instance != null) {
			List<DownloadListener2> copy;
			synchronized (instance) {
				copy = new ArrayList<DownloadListener2>(instance.listeners);
				instance.listeners.clear();
			}
			for (DownloadListener2 l : copy) {
				l.destroy();
			}
			instance = null;
		}
		KeyManager.sessionKey = null;
	}
}
