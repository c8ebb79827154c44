/*
 * Applies the same linear shrink as the progressA version, but to progressB. The scale runs from
 * startProgress at time 0 to 0 at time 1.
 */
package jb.activity.mbook.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ScaleDownToStartAnimation extends Animation {
    final SwipeRefreshLayout layout;

    ScaleDownToStartAnimation(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float targetScale;
        // startProgress is read on every frame, so changing it during the animation alters the
        // curve.
        targetScale = (layout.startProgress + (-layout.startProgress * interpolatedTime));
        layout.progressB.setScale(targetScale);
    }
}
