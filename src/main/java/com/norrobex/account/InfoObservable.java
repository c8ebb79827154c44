package com.norrobex.account;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current account info and tells the listeners when it changes. A listener added later
 * gets the info held at that time.
 */
public class InfoObservable {

	protected Object info = null;
	private final List<InfoListener> listeners = new ArrayList<InfoListener>();

	public void addListener(InfoListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
		if (info != null) {
			listener.onInfoChange(info);
		}
	}

	public void removeListener(InfoListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void setInfo(Object info) {
		this.info = info;
		notifyInfoChanged();
	}

	public void notifyInfoChanged() {
		for (InfoListener l : snapshot()) {
			l.onInfoChange(info);
		}
	}

	protected void notifyToast(int message) {
		for (InfoListener l : snapshot()) {
			l.onToastMSG(message);
		}
	}

	private List<InfoListener> snapshot() {
		synchronized (listeners) {
			return new ArrayList<InfoListener>(listeners);
		}
	}
}
