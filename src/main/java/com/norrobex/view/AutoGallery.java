package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves on to the next item by itself every few seconds once started; the timer
 * waits while the user touches it and stops when it leaves the window.
 */
public class AutoGallery extends Gallery {
	private static final long INTERVAL = 4000;

	private boolean autoScroll = false;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (autoScroll && getCount() > 1) {
				// slides like a key press, with the gallery's own animation
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			schedule();
		}
	};

	public AutoGallery(Context context) {
		super(context);
	}

	public AutoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	private void schedule() {
		removeCallbacks(advance);
		if (autoScroll) {
			postDelayed(advance, INTERVAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(advance);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(advance);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}
}
