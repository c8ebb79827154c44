package com.norrobex.search;

import android.view.MotionEvent;
import android.view.View;

import com.norrobex.util.SystemUtil;

/**
 * Hides the keyboard when the index page is touched; the touch still reaches the list.
 */
class SearchTouchListener implements View.OnTouchListener {
	private final SearchRecomActivity activity;

	SearchTouchListener(SearchRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SystemUtil.hideKeyboard(activity);
		}
		return false;
	}
}
