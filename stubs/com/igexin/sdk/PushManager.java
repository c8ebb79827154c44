// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which can't be had here, nor its push
// service. It keeps the on/off state the app sets; with no service no client id is ever assigned,
// so getClientid answers null and no message arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance;

	private boolean initialized;
	private boolean pushOn;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (!initialized) {
			initialized = true;
			pushOn = true;
		}
	}

	public synchronized void turnOnPush(Context context) {
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	public synchronized void stopService(Context context) {
		initialized = false;
		pushOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return initialized && pushOn;
	}

	public String getClientid(Context context) {
		return null;
	}

	public boolean bindAlias(Context context, String alias) {
		return false;
	}
}
