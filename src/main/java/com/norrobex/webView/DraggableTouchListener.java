/*
 * Moves a view up and down with the finger once the finger has travelled the system touch slop,
 * and keeps the view inside its parent's height. The view also has a click listener, and the value
 * returned for ACTION_UP keeps a drag from counting as a click.
 */
package com.norrobex.webView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// Lets the back button be dragged vertically inside its parent
class DraggableTouchListener implements View.OnTouchListener {
	final X5WebViewActivity activity;
	int doubleTapSlop;
	boolean dragging;
	int touchSlop;
	private int lastY;

	DraggableTouchListener(X5WebViewActivity activity) {
		this.activity = activity;
		this.doubleTapSlop = ViewConfiguration
				.get(activity.backButton.getContext()).getScaledDoubleTapSlop();
		this.dragging = false;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The raw screen Y is the anchor for the next move. Returning false lets the press
			// still reach the click handling.
			lastY = (int) event.getRawY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) event.getRawY() - lastY;
			// Until the slop is reached, lastY is not updated, so small moves add up. For example,
			// with a slop of 8, moves of 5 and then 4 give dy 5 and then dy 9, and the drag starts
			// on the second move.
			if (dragging || Math.abs(dy) >= touchSlop) {
				dragging = true;
				int top = v.getTop() + dy;
				int bottom = v.getBottom() + dy;
				// Clamp to the parent's top. For example, a top of 10 with a dy of -30 gives -20,
				// so the top becomes 0 and the bottom becomes the view height.
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				View parentView = (View) v.getParent();
				int parentHeight = parentView.getHeight();
				// Clamp to the parent's bottom in the same way, keeping the view's height.
				if (bottom > parentHeight) {
					bottom = parentHeight;
					top = bottom - v.getHeight();
				}
				v.layout(v.getLeft(), top, v.getRight(), bottom);
				// The anchor moves only after the view has moved, so each later dy is measured
				// from the last applied position.
				lastY = (int) event.getRawY();
			}
			return false;
		case MotionEvent.ACTION_UP:
			// After a drag this returns true, which consumes the release so the click listener
			// does not fire. A plain tap returns false and is still a click.
			return dragging;
		default:
			return false;
		}
	}
}
