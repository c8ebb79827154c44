package com.norrobex.user;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

/**
 * A grade request failed: while the page has no content yet the net-failure view replaces the
 * loading view; otherwise (a failed exchange) the progress dialog closes with a toast.
 */
class GradeNetFailRunnable implements Runnable {
	final UserGradeActivity activity;

	GradeNetFailRunnable(UserGradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeDialog(69905);
		if (activity.contentView.getVisibility() != View.VISIBLE) {
			activity.loadingView.setVisibility(View.GONE);
			activity.tipView.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showLongToast(activity, R.string.net_error_tip);
		}
	}
}
