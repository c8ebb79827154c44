/*
 * Zooms the first view linearly from scale 1 toward scaleX while translating it toward a target
 * point, and shifts the second view by an offset derived from that point. setup stores the start
 * point and mapping geometry and shows or hides the second view; startAt sets the target, clears
 * both flags and starts, and setTarget can retarget during the run. stopScaling freezes the first
 * view while the second keeps moving, and finishedEarly records whether host.onZoomStarted has
 * already been called.
 */
package jb.activity.mbook.widget.supergridview.animation;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.evrotia.view.ViewTransforms;

import jb.activity.mbook.widget.supergridview.GridAnimation;

/**
 * Scales the given view by translating it and expanding it by <code>scaleX</code>.
 */
public class ZoomAnimation extends ViewPairAnimation {
    private int baseX;
    private int baseY;
    private float dx;
    private float dy;
    private boolean finishedEarly;
    private float offsetX;
    private float offsetY;
    private float originX;
    private float originY;
    private float scaleX;
    private float scaleXRange;
    private float sizeX;
    private float sizeY;
    private float startX;
    private float startY;

    /**
     * Set by stopScaling; while set, frames still move the second view but leave the first view's
     * scale and translation where they are.
     */
    private boolean stopped = false;

    /**
     * Instantiates a Zoom animation.
     *
     * @param left the view that is scaled and translated
     * @param right the view that is only translated
     */
    public ZoomAnimation(GridAnimation host, ImageView left, ImageView right,
            long duration, Interpolator interpolator, float scaleX) {
        super(host, left, right, duration, interpolator);
        this.scaleX = scaleX;
    }

    private void applyScale(final float progress) {
        // A scaleX of exactly 1 leaves the first view untouched, translation included; otherwise
        // scale runs linearly from 1 to scaleX, for example scaleX 1.4 at progress 0.5 gives 1.2.
        if (1.0f != scaleX) {
            float fScale = 1.0f;
            if (scaleX > 1.0f) {
                fScale = progress * (scaleX - 1.0f) + 1.0f;
            }else {
                fScale = 1.0f - (1.0f - scaleX) * progress;
            }
            ViewTransforms.setScaleX(first, fScale);
            ViewTransforms.setScaleY(first, fScale);
            ViewTransforms.setTranslationX(first, progress * dx);
            ViewTransforms.setTranslationY(first, progress * dy);
        }
    }

    private void applyTranslation(final float progress) {
        ViewTransforms.setTranslationX(second, progress * offsetX);
        ViewTransforms.setTranslationY(second, progress * offsetY);
    }

    @Override
    protected void applyProgress(final float progress) {
        if (!stopped) {
            applyScale(progress);
        }
        applyTranslation(progress);
    }

    public void startAt(final float _dx, final float _dy) {
        // setTarget reads startX, originX and the other values stored by setup, so setup has to
        // run first.
        setTarget(_dx, _dy);
        finishedEarly = false;
        stopped = false;
        start();
    }

    public void setup(float dx, float dy, int baseX, int baseY, int scaleXRange,
            float originX, float originY, float sizeX, float sizeY, boolean translateOnly) {
        startX = dx;
        startY = dy;
        this.baseX = baseX;
        this.baseY = baseY;
        this.scaleXRange = scaleXRange;
        this.originX = originX;
        this.originY = originY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        if (translateOnly) {
            second.setVisibility(View.VISIBLE);
        }else {
            second.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Notifies only when neither run nor stopScaling already did; stop itself leaves
        // finishedEarly unchanged.
        if (!finishedEarly) {
            host.onZoomStarted();
        }
    }

    public void setScaleX(final float scaleX) {
        this.scaleX = scaleX;
    }

    public void setTarget(final float x, final float y) {
        dx = x - startX;
        dy = y - startY;
        // scaleXRange bounds both axes, mapping the point onto baseX ± scaleXRange and baseY ±
        // scaleXRange; dx and dy measure it from the setup start point.
        offsetX = ((x - originX) * 2 * scaleXRange) / sizeX - scaleXRange + baseX;
        offsetY = ((y - originY) * 2 * scaleXRange) / sizeY - scaleXRange + baseY;
    }

    public void stopScaling() {
        if (!finishedEarly) {
            host.onZoomStarted();
            finishedEarly = true;
        }
        stopped = true;
    }

    @Override
    public void run() {
        // The check comes before super.run(), and finishedEarly keeps stopScaling and stop from
        // repeating the notification.
        if (elapsed == 20 && !finishedEarly) {
            // Notify the host only once per zoom.
            host.onZoomStarted();
            finishedEarly = true;
        }
        super.run();
    }
}
