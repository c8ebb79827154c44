/*
 * A ScrollView that reports scroll state to an optional ScrollListener. onScrolling fires on each
 * scroll change. onScrollStopped fires once a drawing pass goes by with no further change, on a
 * cancelled touch, or when a drag is mostly horizontal.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

	public interface ScrollListener {
		void onScrollStopped();

		void onScrolling();
	}

	/**
	 * Cleared on every scroll change and set after each computeScroll; if it is still set at the
	 * next computeScroll, no change happened in between.
	 */
	private boolean scrolledFlag = false;
	public ScrollListener scrollListener;
	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollGestureListener());

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExt(Context context) {
		super(context);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// 发送滚动停止通知
		if (scrolledFlag && (scrollListener != null)) {
			scrollListener.onScrollStopped();
		}
		scrolledFlag = true;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrolledFlag = false;

		// 发送滚动正在滚动通知
		if (scrollListener != null) {
			scrollListener.onScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// 滚动手势处理
		gestureDetector.onTouchEvent(ev);

		// 滚动action状态改变判断
		if (MotionEvent.ACTION_CANCEL == ev.getAction()) {
			if (scrollListener != null) {
				scrollListener.onScrollStopped();
			}
		}
		return super.onTouchEvent(ev);
	}

	private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(final MotionEvent e) {
			// Returning true from onDown lets the detector follow the rest of the gesture.
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(final MotionEvent e) {
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
				final float distanceX, final float distanceY) {
			// X轴滚动距离超过Y轴滚动距离
			if ((Math.abs(distanceX) > Math.abs(distanceY)) && (scrollListener != null)) {
				scrollListener.onScrollStopped();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			return false;
		}
	}
}
