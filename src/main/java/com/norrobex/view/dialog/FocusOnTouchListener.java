/*
 * Touch listener that moves focus to the dialog's web view on any touch, then returns false so the
 * touch still gets its normal handling.
 */
package com.norrobex.view.dialog;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
	final RechargeDialog dialog;

	FocusOnTouchListener(RechargeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.dialog.webView.requestFocus();
		return false;
	}
}
