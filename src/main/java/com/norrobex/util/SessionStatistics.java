package com.norrobex.util;

import android.os.SystemClock;

import com.norrobex.stat.StatReporter;

/**
 * Counts use sessions. Every page reports its pause; a pause coming more than SESSION_GAP after
 * the previous one starts a new session, counted as the behaviour event "session_count". The
 * time from one pause to the next inside a session is added, in seconds, to "session_time".
 */
public class SessionStatistics {

	/** Pauses further apart than this belong to different sessions. */
	public static final long SESSION_GAP = 30 * 1000L;

	private static SessionStatistics instance = null;

	private long lastPause = -1;
	private long sessionMillis = 0;

	public static synchronized SessionStatistics getInstance() {
		if (instance == null)
			instance = new SessionStatistics();
		return instance;
	}

	public synchronized void onPause() {
		long now = SystemClock.elapsedRealtime();
		if (lastPause < 0 || now - lastPause > SESSION_GAP) {
			StatReporter.countEvent("session_count");
			sessionMillis = 0;
		} else {
			sessionMillis += now - lastPause;
			StatReporter.setCounter("session_time", (int) (sessionMillis / 1000));
		}
		lastPause = now;
	}
}
