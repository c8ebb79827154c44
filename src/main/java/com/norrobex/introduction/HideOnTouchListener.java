/*
 * Hides the owner's progress view on touch and consumes that touch only when the view was visible;
 * otherwise returns false so the touch continues normally.
 */
package com.norrobex.introduction;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
	final BookIntroView owner;

	HideOnTouchListener(BookIntroView outerInstance) {
		owner = outerInstance;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean intercept = false;
		if (owner.progressView.getVisibility() == View.VISIBLE) {
			owner.progressView.setVisibility(View.GONE);
			intercept = true;
		}
		return intercept;
	}
}
