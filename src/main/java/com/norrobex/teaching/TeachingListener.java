/*
 * Callback run after a teaching tip dialog is dismissed by a click.
 */
package com.norrobex.teaching;

public interface TeachingListener {
	void onTipClicked();
}
