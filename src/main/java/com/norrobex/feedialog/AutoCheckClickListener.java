/*
 * Handles taps on the auto-purchase row. It flips the check image through the dialog's
 * toggleCheck, then stores the new selected state in the dialog's autoFlag (1 when selected, 0
 * otherwise). It also passes that flag to the adapter, which sends it as the auto URL parameter.
 */
package com.norrobex.feedialog;

import android.view.View;
import android.widget.ImageView;

/** 自动点击监听 */
class AutoCheckClickListener implements View.OnClickListener {
	final FeeListDialog feeDialog;
	private final ImageView autoCheckView;
	private final FeeListAdapter adapter;

	AutoCheckClickListener(FeeListDialog feeDialog, ImageView autoCheckView, FeeListAdapter adapter) {
		this.feeDialog = feeDialog;
		this.autoCheckView = autoCheckView;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		feeDialog.toggleCheck(autoCheckView);
		if (autoCheckView.isSelected()) { // 如果是选择状态
			feeDialog.autoFlag = 1;
		} else {
			feeDialog.autoFlag = 0;
		}
		if (adapter != null) {
			adapter.setAutoFlag(feeDialog.autoFlag);
		}
	}
}
