/*
 * Moves the layout's target view from startOffset toward targetOffset by linear interpolation.
 * Each frame it shifts the view by the difference from its current top.
 */
package jb.activity.mbook.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class MoveToTargetAnimation extends Animation {
    final SwipeRefreshLayout layout;

    MoveToTargetAnimation(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop = 0;
        // When the two offsets are equal, the target is moved to top 0.
        if (layout.startOffset != layout.targetOffset) {
            targetTop = layout.startOffset
                    + (int) ((layout.targetOffset - layout.startOffset) * interpolatedTime);
        }
        int offset = targetTop - layout.target.getTop();
        layout.setTargetOffsetTopAndBottom(offset);
    }
}
