/*
 * Gives the web view a touch listener that returns false, so each touch still reaches the web
 * view's own handling.
 */
package com.norrobex.webView;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
	final X5WebViewActivity activity;
	ActivityTouchListener(X5WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
