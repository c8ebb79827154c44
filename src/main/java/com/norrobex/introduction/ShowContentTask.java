/*
 * Switches the list frame to its failure state: clears the loading overlay, adds the net-fail view
 * to the content box if it is not already a child, shows it, and tells the comment view the
 * refresh failed.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.FrameLayout;

class ShowContentTask implements Runnable {
	final BookIntroductionLayout owner;

	ShowContentTask(BookIntroductionLayout outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void run() {
		owner.listFrame.setLoadingOverContent(false);
		boolean isChild = false;
		FrameLayout animView = owner.listFrame.getContentBox();
		for (int i = 0; i < animView.getChildCount(); i++) {
			if (owner.netFailView == animView.getChildAt(i)) {
				isChild = true;
				break;
			}
		}
		if (!isChild) {
			owner.listFrame.getContentBox().addView(owner.netFailView);
			owner.netFailView.setVisibility(View.VISIBLE);
		}
		owner.netFailView.setVisibility(View.VISIBLE);
		owner.commentView.onRefreshFailed();
	}
}
