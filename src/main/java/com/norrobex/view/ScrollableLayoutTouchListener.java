/*
 * When a touch ends or is cancelled and the items are wider than the scroll view, swaps the
 * owner's more-button image according to scroll position; it never consumes the event.
 */
package com.norrobex.view;

import android.view.MotionEvent;
import android.view.View;

import com.norrobex.overseas.R;

class ScrollableLayoutTouchListener implements android.view.View.OnTouchListener{

	
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction() & 0xff;
		if ((action == 1 || action == 3) && owner.scrollView.getWidth() < owner.itemContainer.getWidth()) {
			// At the right edge, where width plus scrollX equals the content width, the left arrow
			// shows; at scrollX 0 the right one shows; in between the image is kept.
			if (owner.scrollView.getWidth() + owner.scrollView.getScrollX() == owner.itemContainer.getWidth()) owner.moreButton.setImageResource(R.drawable.mb_slidemenu_left_more);
			else if (owner.scrollView.getScrollX() == 0) owner.moreButton.setImageResource(R.drawable.mb_slidemenu_right_more);
		}
		return false;
	}

	ScrollableLayoutTouchListener(ScrollableLayoutWithBtnMore scrollablelayoutwithbtnmore) {
		owner = scrollablelayoutwithbtnmore;
	}

	final ScrollableLayoutWithBtnMore owner;
}
