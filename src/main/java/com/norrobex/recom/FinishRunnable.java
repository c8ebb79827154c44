/*
 * Runs through the fragment's handler when a request finishes. It hides the loading view and,
 * while the stored setting still asks for it, shows the filter teaching tip and then clears that
 * setting, so later runs skip the tip.
 */
package com.norrobex.recom;

import android.view.View;

import com.norrobex.teaching.TeachingDialog;
import com.norrobex.setting2.LocalSettingStore;

class FinishRunnable implements Runnable {
	final RecommendFragment owner;

	FinishRunnable(RecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadingView.setVisibility(View.GONE);
		if (LocalSettingStore.getInstance().isTeachingBookFilter()) {
			TeachingDialog dialog = TeachingDialog.createFilterTip(
					owner.activity, owner);
			dialog.show();
			LocalSettingStore.getInstance().setTeachingBookFilter(false);
		}
	}
}
