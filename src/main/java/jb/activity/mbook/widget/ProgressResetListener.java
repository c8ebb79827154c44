/*
 * Zeroes the layout's currentProgress when its animation ends. layout.super() supplies the
 * enclosing instance that the inner AnimationEndListener needs.
 */
package jb.activity.mbook.widget;

import android.view.animation.Animation;

class ProgressResetListener extends SwipeRefreshLayout.AnimationEndListener {
	final SwipeRefreshLayout layout;

	ProgressResetListener(SwipeRefreshLayout layout) {
		layout.super();
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.currentProgress = 0f;
	}
}
