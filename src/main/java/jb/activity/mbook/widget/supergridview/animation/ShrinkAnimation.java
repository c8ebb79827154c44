/*
 * Returns the first view from its current scale and translation to scale 1 and zero translation,
 * and the second view's translation to zero. start captures these values, applyProgress
 * interpolates from them, and finish tells the host.
 */
package jb.activity.mbook.widget.supergridview.animation;

import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.evrotia.view.ViewTransforms;

import jb.activity.mbook.widget.supergridview.GridAnimation;

/**
 * Shrink a view back to its unzoomed size, translating it in the process.
 */
public class ShrinkAnimation extends ViewPairAnimation {
    private float helperX;
    private float helperY;
    private float startScaleX;
    private float startScaleY;
    private float startX;
    private float startY;

    public ShrinkAnimation(GridAnimation host, ImageView first, ImageView second,
            long duration, Interpolator interpolator) {
        super(host, first, second, duration, interpolator);
    }

    @Override
    public void start() {
        // Current values are read before super.start() so applyProgress interpolates from the
        // views' present state.
        startScaleX = ViewTransforms.getScaleX(first);
        startScaleY = ViewTransforms.getScaleY(first);
        startX = ViewTransforms.getTranslationX(first);
        startY = ViewTransforms.getTranslationY(first);
        helperX = ViewTransforms.getTranslationX(second);
        helperY = ViewTransforms.getTranslationY(second);
        super.start();
    }

    @Override
    protected void applyProgress(final float progress) {
        // i falls from 1 to 0 as progress rises, taking each scale to 1 and each translation to 0;
        // for example startScaleX 1.5 at progress 0.4 gives i 0.6 and fW 1.3.
        final float i = 1 - progress;
        float fW,fH;
        if (startScaleX <= 1.0f) {
            fW = 1.0f - i * (1.0f - startScaleX);
        }else {
            fW = i * (startScaleX - 1.0f) + 1.0f;
        }
        if (startScaleY <= 1.0f) {
            fH = 1.0f - i * (1.0f - startScaleY);
        }else {
            fH = i * (startScaleY - 1.0f) + 1.0f;
        }
        ViewTransforms.setScaleX(first, fW);
        ViewTransforms.setScaleY(first, fH);
        ViewTransforms.setTranslationX(first, i * startX);
        ViewTransforms.setTranslationY(first, i * startY);
        ViewTransforms.setTranslationX(second, i * helperX);
        ViewTransforms.setTranslationY(second, i * helperY);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void finish() {
        super.finish();
        // The host is told only after the base class has finished.
        host.onShrinkFinished();
    }
}
