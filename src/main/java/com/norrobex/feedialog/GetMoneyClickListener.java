/*
 * Handles the get-money button. It clears the button's own click listener before forwarding
 * payCode to the dialog callback, so later taps on that button no longer reach it. It then records
 * a buy_get_mon statistics event.
 */
package com.norrobex.feedialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.norrobex.stat.StatReporter;
import com.norrobex.view.dialog.DialogActionListener;

/** 手机支付监听 */
class GetMoneyClickListener implements View.OnClickListener {
	final FeeListDialog feeDialog;
	private final Button button;
	private final DialogActionListener dialogCallback;
	private final Dialog dialog;
	private final String payCode;

	GetMoneyClickListener(FeeListDialog feeDialog, Button button, DialogActionListener dialogCallback, Dialog dialog, String payCode) {
		this.feeDialog = feeDialog;
		this.button = button;
		this.dialogCallback = dialogCallback;
		this.dialog = dialog;
		this.payCode = payCode;
	}

	@Override
	public void onClick(View v) {
		button.setOnClickListener(null);
		dialogCallback.onClick(dialog, 0, 0, payCode);
		StatReporter.countEvent("buy_get_mon");
	}
}
