/*
 * Marks the layout as refreshing. When progressA exists, it restarts scaleUpAnimation from
 * currentProgress with the shared duration, listener and interpolator. The offset animation toward
 * refreshOffset runs in either case.
 */
package jb.activity.mbook.widget;

class ScaleUpRunnable implements Runnable {
    final SwipeRefreshLayout layout;
    ScaleUpRunnable(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.refreshing = true;
        if (layout.progressA != null) {
            layout.startProgress = layout.currentProgress;
            layout.scaleUpAnimation.setDuration(layout.animationDuration);
            layout.scaleUpAnimation.setAnimationListener(layout.animationListener);
            layout.scaleUpAnimation.reset();
            layout.scaleUpAnimation.setInterpolator(layout.interpolator);
            layout.startAnimation(layout.scaleUpAnimation);
        }
        // The start point adds top padding to currentTargetOffset, so the movement is measured
        // inside the padding.
        layout.animateOffsetToCorrectPosition(layout.currentTargetOffset + layout.getPaddingTop(),
                layout.refreshOffset);
    }
}
