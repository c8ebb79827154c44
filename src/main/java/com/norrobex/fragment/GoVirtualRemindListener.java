package com.norrobex.fragment;

import com.norrobex.update.PluginUpdater;
import com.norrobex.update.UpdateDialog;

/**
 * The speed-up tip shown when the main screen opens: confirm installs the newest plugin, "remind
 * later" only closes the tip.
 */
class GoVirtualRemindListener implements UpdateDialog.UpdateDialogCallback {
	final BookFragmentActivity activity;
	private final UpdateDialog dialog;

	GoVirtualRemindListener(BookFragmentActivity activity, UpdateDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		new PluginUpdater().installLatestPlugin(activity);
		dialog.dismiss();
	}

	@Override
	public void onCancel() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
