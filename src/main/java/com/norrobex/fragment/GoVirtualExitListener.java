package com.norrobex.fragment;

import com.norrobex.update.PluginUpdater;
import com.norrobex.update.UpdateDialog;

/**
 * The speed-up tip shown on back from the shelf: confirm installs the newest plugin, the other
 * button leaves the app.
 */
class GoVirtualExitListener implements UpdateDialog.UpdateDialogCallback {
	final BookFragmentActivity activity;

	GoVirtualExitListener(BookFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		new PluginUpdater().installLatestPlugin(activity);
	}

	@Override
	public void onCancel() {
		activity.exitApp();
	}
}
