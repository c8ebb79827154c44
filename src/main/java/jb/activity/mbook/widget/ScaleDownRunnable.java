/*
 * Marks the layout as refreshing. When progressB exists, it restarts scaleDownAnimation from the
 * current progress with the shared duration, listener and interpolator. It always animates the
 * target offset toward refreshOffset.
 */
package jb.activity.mbook.widget;

class ScaleDownRunnable implements Runnable {
    final SwipeRefreshLayout layout;
    ScaleDownRunnable(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.refreshing = true;
        if (layout.progressB != null) {
            // Takes a snapshot of currentProgress as the starting value for the scale animation.
            layout.startProgress = layout.currentProgress;
            layout.scaleDownAnimation.setDuration(layout.animationDuration);
            layout.scaleDownAnimation.setAnimationListener(layout.animationListener);
            // reset lets the same Animation object be started again after a previous run.
            layout.scaleDownAnimation.reset();
            layout.scaleDownAnimation.setInterpolator(layout.interpolator);
            layout.startAnimation(layout.scaleDownAnimation);
        }
        layout.animateOffsetToCorrectPosition(layout.currentTargetOffset + layout.getPaddingTop(),
                layout.refreshOffset);
    }
}
