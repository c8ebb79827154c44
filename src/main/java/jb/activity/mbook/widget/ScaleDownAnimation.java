/*
 * Shrinks progressA's scale linearly from startProgress down to 0 over the animation.
 */
package jb.activity.mbook.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ScaleDownAnimation extends Animation {
    final SwipeRefreshLayout layout;

    ScaleDownAnimation(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float targetScale;
        // For example, startProgress 0.8 at interpolatedTime 0.5 gives a scale of 0.4.
        targetScale = (layout.startProgress + (-layout.startProgress * interpolatedTime));
        layout.progressA.setScale(targetScale);
    }
}
