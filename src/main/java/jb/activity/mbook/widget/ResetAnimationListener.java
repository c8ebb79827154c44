/*
 * Resets the layout's currentTargetOffset to 0 when its animation ends. layout.super() binds the
 * inner AnimationEndListener superclass to that layout.
 */
package jb.activity.mbook.widget;

import android.view.animation.Animation;

class ResetAnimationListener extends SwipeRefreshLayout.AnimationEndListener {
    final SwipeRefreshLayout layout;
    ResetAnimationListener(SwipeRefreshLayout layout) {
        layout.super();
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.currentTargetOffset = 0;
    }
}
