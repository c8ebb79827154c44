package com.norrobex.search;

import android.view.View;

import com.norrobex.util.SystemUtil;

/**
 * Shows the keyboard while the search input has the focus and hides it when the focus goes.
 */
class SearchFocusListener implements View.OnFocusChangeListener {
	private final SearchRecomActivity activity;

	SearchFocusListener(SearchRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.setFocusAtEnd();
			SystemUtil.showKeyboard(activity, v);
		} else {
			SystemUtil.hideKeyboard(activity, v);
		}
	}
}
