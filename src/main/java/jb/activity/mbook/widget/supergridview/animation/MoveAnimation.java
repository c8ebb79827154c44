/*
 * Drags a pair of image views: the first is animated toward the touch with a short translation and
 * scale change, while the second is offset according to where the touch falls in a mapped area.
 * setup stores the down point and geometry, setTouchPoint keeps the drag delta, and dragBy and
 * moveTo toggle the animating flag, each switch capturing the current translation and scale as
 * start values before restarting. While the ZoomAnimation helper is running, both methods pass the
 * target to it or stop its scaling instead of computing the offset.
 */
package jb.activity.mbook.widget.supergridview.animation;

import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.evrotia.view.ViewTransforms;

import jb.activity.mbook.widget.supergridview.GridAnimation;

public class MoveAnimation extends ViewPairAnimation {
    /**
     * Set by dragBy and cleared by moveTo; it picks the target scale applyProgress uses and
     * decides whether the next call is a mode switch that restarts the animation.
     */
    private boolean animating;
    private float downX;
    private float downY;
    private float endX;
    private float endY;
    private final ZoomAnimation helper;
    private float offsetX;
    private float offsetY;
    private float origScaleX;
    private float origScaleY;
    private float originX;
    private float originY;
    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;
    private float targetScaleX;
    private float targetScaleY;
    /**
     * The x portion of the touch position.
     */
    private float touchX;
    /**
     * The y portion of the touch position.
     */
    private float touchY;
    private float sizeX;
    private float sizeY;
    private int baseX;
    private int baseY;
    private int span;

    public MoveAnimation(GridAnimation host, ImageView left, ImageView right, ZoomAnimation helper,
            long duration, Interpolator interpolator, float targetScaleX,
            float targetScaleY) {
        super(host, left, right, duration, interpolator);
        this.helper = helper;
        // The duration argument is not used here; the field is set to 100, and setup resets it to
        // 100.
        this.duration = 100;
        this.targetScaleX = targetScaleX;
        this.targetScaleY = targetScaleY;
    }

    private void computeOffset(final float x, final float y) {
        // Maps the touch linearly from [originX, originX + sizeX] onto [baseX - span, baseX +
        // span]; for example originX 0, sizeX 200, span 10, baseX 5 and x 150 give 15 - 10 + 5 =
        // 10. sizeX and sizeY must be nonzero.
        offsetX = ((x - originX) * 2 * span) / sizeX - span + baseX;
        offsetY = ((y - originY) * 2 * span) / sizeY - span + baseY;
        ViewTransforms.setTranslationX(second, offsetX);
        ViewTransforms.setTranslationY(second, offsetY);
    }

    @Override
    protected void applyProgress(final float progress) {
        // Translation moves linearly from the captured start to the current end, and scale from
        // the captured original toward the target scale picked by the animating flag.
        ViewTransforms.setTranslationX(first, startX + (endX - startX)
                * progress);
        ViewTransforms.setTranslationY(first, startY + (endY - startY)
                * progress);
        if (animating) {
            ViewTransforms.setScaleX(first,
                    origScaleX - (origScaleX - targetScaleY) * progress);
            ViewTransforms.setScaleY(first,
                    origScaleY - (origScaleY - targetScaleY) * progress);
        } else {
            ViewTransforms.setScaleX(first,
                    origScaleX - (origScaleX - targetScaleX) * progress);
            ViewTransforms.setScaleY(first,
                    origScaleY - (origScaleY - targetScaleX) * progress);
        }
    }

    /**
     * Sets the touch position. The original down point relative to the view is
     * subtracted from the touch position to maintain correct relative
     * positioning when dragging the view.
     */
    public void setTouchPoint(final float x, final float y) {
        touchX = x;
        touchY = y;
        deltaX = touchX - downX;
        deltaY = touchY - downY;
    }

    public void setup(final float downX, final float downY, final int baseX, final int baseY,
            final int span, final float originX, final float originY, final float sizeX,
            final float sizeY) {
        animating = false;
        duration = 100;
        this.downX = downX;
        this.downY = downY;
        this.baseX = baseX;
        this.baseY = baseY;
        this.span = span;
        this.originX = originX;
        this.originY = originY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * Ignoring outside durations keeps the 100 set in the constructor and in setup.
     */
    @Override
    public void setDuration(final long duration) {
        // The duration stays fixed.
    }

    @Override
    public void stop() {
        super.stop();
    }

    public void setTargetScaleX(final float targetScaleX) {
        this.targetScaleX = targetScaleX;
    }

    public void dragBy(final float x, final float y) {
        // While the zoom helper runs, its scaling is stopped instead of recomputing the offset, so
        // offsetX and offsetY keep their previous values.
        if (helper.isRunning()) {
            helper.stopScaling();
        }else {
            computeOffset(x, y);
        }

        if (animating) {
            if (!running) {
                // Already dragging and idle: jump straight to the touch delta plus the second
                // view's shift from its base, with only half the vertical shift applied; for
                // example deltaX 40, offsetX 10 and baseX 5 give x 45.
                ViewTransforms.setTranslationX(first, deltaX + offsetX - baseX);
                ViewTransforms.setTranslationY(first, deltaY + 0.5f * (offsetY - baseY));
            } else {
                // Mid-animation, only the end point moves, so the running animation heads for the
                // new position.
                endX = deltaX + offsetX - baseX;
                endY = deltaY + 0.5f * (offsetY - baseY);
            }
        } else {
            // Entering drag mode captures the current translation and scale as start values and
            // restarts, so the view glides toward the touch.
            animating = true;
            startX = ViewTransforms.getTranslationX(first);
            startY = ViewTransforms.getTranslationY(first);
            origScaleX = ViewTransforms.getScaleX(first);
            origScaleY = ViewTransforms.getScaleY(first);
            endX = deltaX + offsetX - baseX;
            endY = deltaY + 0.5f * (offsetY - baseY);
            if (running) {
                stop();
            }
            start();
        }
    }

    public void setTargetScaleY(final float targetScaleY) {
        this.targetScaleY = targetScaleY;
    }

    public void moveTo(final float x, final float y) {
        // While the helper is zooming and this animation is idle, the helper just gets the new
        // target.
        if (helper.isRunning() && !running) {
            helper.setTarget(x, y);
        }else {
            if (helper.isRunning()) {
                helper.setTarget(x, y);
                helper.stopScaling();
            } else {
                computeOffset(x, y);
            }

            if (animating) {
                // Leaving drag mode animates from the current state to the touch point minus the
                // down point.
                animating = false;
                startX = ViewTransforms.getTranslationX(first);
                startY = ViewTransforms.getTranslationY(first);
                origScaleX = ViewTransforms.getScaleX(first);
                origScaleY = ViewTransforms.getScaleY(first);
                endX = x - downX;
                endY = y - downY;
                if (running) {
                    stop();
                }
                start();

            } else {
                endX = x - downX;
                endY = y - downY;
                // Outside drag mode the view tracks the touch directly unless an animation is
                // running, which then ends at the updated end point.
                if (!running) {
                    ViewTransforms.setTranslationX(first, endX);
                    ViewTransforms.setTranslationY(first, endY);
                }
            }
        }
    }
}
