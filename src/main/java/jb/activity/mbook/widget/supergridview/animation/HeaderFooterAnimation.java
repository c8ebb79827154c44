package jb.activity.mbook.widget.supergridview.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.evrotia.view.ViewTransforms;

import jb.activity.mbook.widget.supergridview.GridAnimation;
import jb.activity.mbook.widget.supergridview.GridItems;
import jb.activity.mbook.widget.supergridview.HeaderFooterGridView;

/**
 * Slides the items from targetIndex on back by one cell, delaying each by staggerDelay times its
 * distance from the target, then calls host.onItemsMoved.
 */
public class HeaderFooterAnimation extends TimedAnimation {
    protected final GridAnimation host;
    protected final HeaderFooterGridView grid;
    private int stepHeight = 0;
    /** Horizontal distance to the next column. */
    private int stepX = 0;
    /** Horizontal distance from the last column back to the first. */
    private int totalStepX = 0;
    /**
     * Whether the grid is scrolled and its last item starts a new row.
     */
    private boolean atEnd = false;
    /**
     * Vertical distance the items are shifted by when atEnd is set.
     */
    private int overflowOffset = 0;
    /** Top of the first child when the layout was prepared. */
    private int topOffset;
    /**
     * The number of items moved by the animation.
     */
    private int visibleSpan = 0;
    /** The index of the first displayed child in the GridView. */
    private int firstVisible = 0;
    /**
     * Whether atEnd was set while the first row was not visible.
     */
    private boolean wrapsLast = false;
    /**
     * The position of the target item.
     */
    private int targetIndex;

    /** The duration of the basic animation, not counting staggers. */
    private long baseDuration;
    /** The delay of each item in the staggered movements. */
    private int staggerDelay = 30;

    public HeaderFooterAnimation(HeaderFooterGridView grid, GridAnimation host, long duration, Interpolator interpolator) {
        super(grid, duration, interpolator);
        // The super constructor may already have set baseDuration through setDuration.
        if (0 == baseDuration) {
            baseDuration = duration;
        }
        this.grid = grid;
        this.host = host;
    }

    /**
     * Computes the eased value for animating an item's translation.
     *
     * @param idx Item's position in the animation sequence, usually its
     * position relative to the target position.
     * @param el The animation's total elapsed time.
     * @return Generally between zero and one; the amount to multiply the
     * translation value by.
     */
    private float computeEase(final int idx, final float el) {
        // Example: staggerDelay 30, baseDuration 200, idx 3, el 150 gives elapsedReal 60 and factor
        // 0.3. Each item keeps its full offset until its delay passes and reaches 0 at idx * 30 +
        // baseDuration.
        float elapsedReal = el - staggerDelay * idx;
        // elapsedReal may be negative because the animations are staggered.
        float elapsedFactor = elapsedReal / baseDuration;
        if (elapsedFactor > 1) {
            elapsedFactor = 1;
        } else if (elapsedFactor < 0) {
            elapsedFactor = 0;
        }
        return 1.0f - interpolator.getInterpolation(elapsedFactor);
    }

    /**
     * Sets an item at a position to <code>x</code>,<code>y</code>.
     *
     * @param idx Physical index.
     * @param x The new x translation.
     * @param y The new y translation.
     */
    private void moveItem(final int idx, final float x, final float y) {
        // the index of grid's children ranges from 0 to childCount - 1.
        View childView = grid.getChildAt(idx - firstVisible);
        // getChildAt returns null for indices outside the child range, so positions off screen are
        // skipped.
        if (null == childView){
            return;
        }
        GridItems.ItemType itemType = grid.getItemType(idx);
        if (itemType == GridItems.ItemType.NORMAL || itemType == GridItems.ItemType.HEADERITEM) {
            ViewTransforms.setTranslationX(childView, x);
            ViewTransforms.setTranslationY(childView, y);
        }else if (itemType == GridItems.ItemType.FOOTERITEM){
            ViewTransforms.setTranslationX(childView, x);
            ViewTransforms.setTranslationY(childView, y);
        }else if (itemType == GridItems.ItemType.HEADERVIEW){
            ViewTransforms.setTranslationY(childView, y);
        }else if (itemType == GridItems.ItemType.FOOTERVIEW){
            // Footer views are not moved.
        }
    }

    /**
     * Prepares the layout and the translation values for the animation. The
     * states are saved in atEnd, wrapsLast, topOffset, overflowOffset, stepX,
     * totalStepX and stepHeight.
     */
    private void prepareLayout() {
        atEnd = false;
        firstVisible = grid.getFirstVisiblePosition();
        int lastPosition = grid.getLastVisiblePosition();
        if (grid.getColumnCount() > 1) {
            stepX = grid.getItemWidth() + grid.getItemSpacing();
            // Example: width 100, spacing 10, 4 columns gives stepX 110 and totalStepX 330.
            totalStepX = (grid.getItemWidth() + grid.getItemSpacing()) * (grid.getColumnCount() - 1);
        }else {
            stepX = 0;
            totalStepX = 0;
        }

        // If the target is off screen, stepHeight is 0 and wrapping items move only horizontally.
        View childView = grid.getChildAt(targetIndex - firstVisible);
        if (null != childView) {
            stepHeight = childView.getHeight() + grid.getRowSpacing();
        }else {
            stepHeight = 0;
        }
        /* The grid is scrolled and the last item starts a new row. */
        if ((0 != firstVisible || grid.getChildAt(0).getTop() < grid.getPaddingTop())
                && lastPosition == grid.getCount() - 1
                && lastPosition % grid.getColumnCount() == 0) {
            atEnd = true;
            wrapsLast = true;
            // Translate from the last remaining view on the current display.
            View bottomView = grid.getChildAt(grid.getChildCount() - 1);
            int lastViewHeight = bottomView.getMeasuredHeight();
            // One row plus spacing, minus how far the bottom view extends past the bottom padding
            // edge. Example: height 100, spacing 10, 40 past the edge gives 70.
            overflowOffset = lastViewHeight
                    + grid.getRowSpacing()
                    - (bottomView.getBottom() - (grid.getMeasuredHeight() - grid
                            .getPaddingBottom()));
            View topView = grid.getChildAt(0);
            topOffset = topView.getTop();
            if (0 == firstVisible) {
                // Do not shift further than the hidden part of the first row.
                wrapsLast = false;
                // topOver is the part of the first row hidden above the top padding.
                int topOver = topView.getMeasuredHeight() - topView.getBottom()
                        + grid.getPaddingTop();
                overflowOffset = overflowOffset > topOver ? topOver
                        : overflowOffset;
            }
        }
    }

    /**
     * Compute how far to offset each child.
     */
    private void computeSpan() {
        // span represents the number of items move forward.
        visibleSpan = grid.getLastVisiblePosition() - targetIndex;
        if (atEnd) {
            // Use the larger of the spans before and after the target.
            int forwardSpan = grid.getLastVisiblePosition() - targetIndex;
            int backwardSpan = targetIndex - firstVisible;
            visibleSpan = backwardSpan > forwardSpan ? backwardSpan
                    : forwardSpan;
        }
        // The duration grows so the last staggered item can finish. Example: baseDuration 200, span
        // 5, delay 30 gives 350.
        duration = baseDuration + staggerDelay * visibleSpan;
    }

    @Override
    public void start() {
        elapsed = 0;
        // If scrolling changed the first visible position since prepareLayout and the grid is now
        // at the top, overflowOffset is taken from the top view's move relative to topOffset.
        if (firstVisible != grid.getFirstVisiblePosition()) {
            firstVisible = grid.getFirstVisiblePosition();
            // The first view's layout has changed.
            if (wrapsLast && 0 == firstVisible) {
                View topView = grid.getChildAt(0);
                int topViewHeight = topView.getMeasuredHeight();
                overflowOffset = topViewHeight + topView.getTop()
                        + grid.getRowSpacing() - topOffset;
            }
        }

        computeSpan();
        super.start();
    }

    @Override
    protected void applyProgress(final float progress) {
        moveItems(elapsed);
    }

    public void setTargetIndex(final int targetIndex) {
        // Nothing follows the last item, so the host is told at once and targetIndex and the
        // layout stay unchanged.
        if (targetIndex == grid.getCount() - 1) {
            // no animation required here
            host.onItemsMoved();
        } else {
            this.targetIndex = targetIndex;
            prepareLayout();
        }
    }

    @Override
    public void setDuration(final long duration) {
        // This only sets the base time. computeSpan derives the full duration at start.
        baseDuration = duration;
    }

    /**
     * Move the affected subsequent items. The items' movement is delayed
     * depending on their positions relative to the target position.
     *
     * @param ellapsed The total ellapsed time.
     */
    public void moveItems(final long ellapsed) {
        if (firstVisible != grid.getFirstVisiblePosition()) {
            firstVisible = grid.getFirstVisiblePosition();
        }
        // The loop runs from 0 to visibleSpan inclusive.
        for (int i = 0; i <= visibleSpan; ++i) {
            if (atEnd) {
                // Items before the target move vertically.
                if (targetIndex - 1 - i >= grid.getFirstVisiblePosition()) {
                    moveItem(targetIndex - 1 - i, 0.0F,
                            -overflowOffset * computeEase(i, ellapsed));
                }
                if (targetIndex + i <= grid.getLastVisiblePosition()) {
                    // The last column comes from the start of the next row.
                    if ((targetIndex + i + 1) % grid.getColumnCount() == 0) {
                        moveItem(targetIndex + i, -totalStepX
                                * computeEase(i, ellapsed), (stepHeight - overflowOffset)
                                * computeEase(i, ellapsed));
                    } else {
                        moveItem(targetIndex + i, stepX * computeEase(i, ellapsed),
                                -overflowOffset * computeEase(i, ellapsed));
                    }
                }
            } else {
                // Items from the target on slide back by one cell.
                if ((targetIndex + i + 1) % grid.getColumnCount() == 0) {
                    moveItem(targetIndex + i, -totalStepX
                            * computeEase(i, ellapsed), stepHeight
                            * computeEase(i, ellapsed));
                } else {
                    moveItem(targetIndex + i, stepX * computeEase(i, ellapsed), 0.0F);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        host.onItemsMoved();
    }
}
