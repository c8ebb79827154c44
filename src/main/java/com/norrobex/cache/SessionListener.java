package com.norrobex.cache;

/**
 * LoginResponseHandler calls this with 1 after a successful login and 2 on failure or no network.
 */
public interface SessionListener {
	
	// 1 on success, 2 on failure
	public void onTaskStateChanged(int taskType);

}
