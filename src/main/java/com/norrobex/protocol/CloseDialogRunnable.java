/*
 * Closes the dialog with id 69905, which handleUrl opens, once ProtocolCallback.finish posts this
 * to the UI thread.
 */
package com.norrobex.protocol;

import com.norrobex.PageNavigator;

class CloseDialogRunnable implements Runnable {

	private final PageNavigator page;

	final ProtocolCallback owner;

	CloseDialogRunnable(ProtocolCallback owner, PageNavigator page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void run() {
		page.closeDialog(69905);
	}

}
