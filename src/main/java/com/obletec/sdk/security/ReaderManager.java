package com.obletec.sdk.security;

import com.obletec.sdk.c.callback.DownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners of the current reading session; release ends the session and drops them.
 */
public class ReaderManager {
	private static ReaderManager instance;

	private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

	public static synchronized ReaderManager getInstance() {
		if (instance == null) {
			instance = new ReaderManager();
		}
		return instance;
	}

	public synchronized void addListener(DownloadListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public synchronized void notifyProgress(int percent) {
		for (DownloadListener l : new ArrayList<DownloadListener>(listeners)) {
			l.onProgress(percent);
		}
	}

	public static synchronized void release() {
		if (instance != null) {
			List<DownloadListener> copy;
			synchronized (instance) {
				copy = new ArrayList<DownloadListener>(instance.listeners);
				instance.listeners.clear();
			}
			for (DownloadListener l : copy) {
				l.destroy();
			}
			instance = null;
		}
		KeyManager.sessionKey = null;
	}
}
