package com.norrobex.recharge;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
	final RechargeActivity activity;
	TouchFocusListener(RechargeActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.webView.requestFocus();
		return false;
	}
}
