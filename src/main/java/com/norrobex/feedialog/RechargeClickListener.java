/*
 * Opens RechargeActivity from the context given at construction when the recharge button is
 * tapped. It then records an account_charge statistics event.
 */
package com.norrobex.feedialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrobex.recharge.RechargeActivity;
import com.norrobex.stat.StatReporter;

/** 充查按钮监听 */
class RechargeClickListener implements View.OnClickListener {
	final FeeListDialog feeDialog;
	private final Context context;

	RechargeClickListener(FeeListDialog feeDialog, Context context) {
		this.feeDialog = feeDialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, RechargeActivity.class);
		context.startActivity(intent);
		StatReporter.countEvent("account_charge");
	}
}
