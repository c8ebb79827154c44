package com.norrobex.account;

/**
 * Told when the account info changes, and when a message (a string resource id) should be shown.
 */
public interface InfoListener {

	public void onInfoChange(Object info);

	public void onToastMSG(int message);
}
