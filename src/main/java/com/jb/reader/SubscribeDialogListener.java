/*
 * Handles the exit prompt from isAutoPageAllowed: confirming installs the latest plugin, and
 * cancelling closes the dialog if it is still showing and finishes the activity.
 */
package com.jb.reader;

import com.norrobex.update.PluginUpdater;
import com.norrobex.update.UpdateDialog;

class SubscribeDialogListener implements UpdateDialog.UpdateDialogCallback{
	final ReadPageLoader owner;
	private final UpdateDialog updateDialog;
	
	SubscribeDialogListener(ReadPageLoader owner, UpdateDialog dialog) {
		this.owner = owner;
		this.updateDialog = dialog;
	}

	@Override
	public void onConfirm() {
		new PluginUpdater().installLatestPlugin(owner.getContext());
	}

	@Override
	public void onCancel() {
		if (updateDialog.isShowing()) {
			updateDialog.cancel();
		}
		owner.activity.finish();
	}
}
