/*
 * Moves a value from start to start + distance over a fixed time, eased by a
 * DecelerateInterpolator, as a Scroller. startScroll takes distance as its fourth argument and max
 * as its fifth. It records the target and start time, and computeScrollOffset maps the elapsed
 * fraction through the interpolator. getFinalX returns position, which starts at start and changes
 * only through setFinalX.
 */
package com.jb.f.scroll;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class InterpolatedScroller implements Scroller {
    private int current = 0;
    private int end = 0;
    private int origin = 0;
    private int limit = 0;
    private int position = 0;
    private int delta = 0;
    private int duration = 0;
    private long startTime = 0;
    private boolean finished = true;
    private Interpolator interpolator = new DecelerateInterpolator();
    
    public InterpolatedScroller(Context context) {
    }
    
    @Override
    public void setFinalX(int newEnd) {
        position = newEnd;
    }
    
    @Override
    public void startScroll(int velocity, int start, int min, int distance, int max, int time) {
        current = start;
        delta = distance;
        end = start + distance;
        origin = min;
        limit = min + max;
        position = start;
        duration = time;
        // Timing uses the wall clock, not the animation clock.
        startTime = System.currentTimeMillis();
        finished = false;
    }
    
    @Override
    public boolean computeScrollOffset() {
        boolean continueRun = !finished;
        if (continueRun) {
            if (interpolator == null) {
                long l = System.currentTimeMillis() - startTime;
                current += (l * delta) / duration;
                if ((delta <= 0 || current < end) && (delta > 0 || current > end)) {
                } else {
                    current = end;
                    finished = true;
                }
            } else {
                long l = System.currentTimeMillis() - startTime;
                // With duration 0 the next line gets an infinite fraction, but the end check below
                // still ends the scroll on the first call.
                float f = (l + 1e-3f) / duration;
                // end - delta is the start. Example: start 100, distance 200, 200 of 400 ms gives
                // 1-(1-0.5)² = 0.75 and so 250.
                current = end - delta + (int) (interpolator.getInterpolation(f) * delta);
                // Once the elapsed time reaches duration, the value snaps to end.
                if (l >= duration) {
                    current = end;
                    finished = true;
                }
            }
        }
        // Returns true on the finishing call, so the caller reads end once.
        return continueRun;
    }
    
    @Override
    public boolean isFinished() {
        return finished;
    }
    
    @Override
    public final int getCurrX() {
        return current;
    }
    
    @Override
    public int getFinalX() {
        return position;
    }
    
    @Override
    public void abortAnimation() {
        // Leaves position unchanged, so getFinalX still reports it.
        current = 0;
        delta = 0;
        end = 0;
        origin = 0;
        limit = 0;
        duration = 0;
        startTime = 0;
        finished = true;
    }
}
