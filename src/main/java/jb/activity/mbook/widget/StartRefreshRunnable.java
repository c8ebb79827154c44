/*
 * Marks the layout as refreshing and animates the target from its current offset plus top padding
 * to refreshOffset, with no progress scaling.
 */
package jb.activity.mbook.widget;

class StartRefreshRunnable implements Runnable {
    final SwipeRefreshLayout layout;
    StartRefreshRunnable(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.refreshing = true;
        layout.animateOffsetToCorrectPosition(layout.currentTargetOffset + layout.getPaddingTop(),
                layout.refreshOffset);
    }
}
