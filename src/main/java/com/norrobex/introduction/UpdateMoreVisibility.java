/*
 * Shows the expand layout only when the brief may be cut off: fewer than briefMaxLines lines hide
 * it, and so does exactly briefMaxLines when the text contains the bookintroductionview_1 string.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.overseas.R;

/** 更多按钮显示 */
class UpdateMoreVisibility implements Runnable {
	final BookIntroView owner;

	UpdateMoreVisibility(BookIntroView outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void run() {
		// getLineCount is 0 before the text is laid out, which would hide the layout.
		if (owner.briefText.getLineCount() < BookIntroView.briefMaxLines) {
			owner.expandLayout.setVisibility(View.GONE);
		} else if ((owner.briefText.getLineCount() == BookIntroView.briefMaxLines)
				&& (owner.briefText.getText().toString().contains(owner.getResources()
						.getString(R.string.bookintroductionview_1)))) {
			owner.expandLayout.setVisibility(View.GONE);
		} else {
			owner.expandLayout.setVisibility(View.VISIBLE);
		}
	}
}
