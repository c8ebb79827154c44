/*
 * Simulates a fling that slows at a constant rate, as a Scroller. startScroll records the start
 * position, direction, speed and time. Each computeScrollOffset call derives the position from the
 * elapsed time as v·t − a·t²/2. startScroll reads only velocity and start; finalPos follows only
 * startScroll and setFinalX, not the motion.
 */
package com.jb.f.scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public class FlingScroller implements Scroller {
    private float deceleration = -1f;
    private float velocity = 0f;
    private boolean forward = true;
    private int startValue = 0;
    private int currentValue = 0;
    private int finalPos = 0;
    private long startTime = 0;
    private boolean finished = true;
    
    public FlingScroller(Context context) {
        // density × 160 gives pixels per inch; density 2 gives 320.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // 386.0878 is earth gravity in inches per second squared
        deceleration = ppi * 386.0878f * ViewConfiguration.getScrollFriction();
    }
    
    @Override
    public void setFinalX(int newX) {
        finalPos = newX;
    }
    
    @Override
    public void startScroll(int velocity, int start, int min, int max, int distance, int time) {
        startValue = start;
        currentValue = start;
        finalPos = start;
        // Velocity 0 sets speed 0, so the first computeScrollOffset finishes at once with distance
        // 0.
        forward = velocity > 0;
        this.velocity = Math.abs(velocity);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        finished = false;
    }
    
    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation was still running and the current value has been updated.
     */
    @Override
    public boolean computeScrollOffset() {
        boolean continueRun = !finished;
        if (continueRun) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            float timePassed = (time - startTime) / 1000.0f; // in sec
            float currVel = velocity - deceleration * timePassed;
            if (currVel <= 0f) {
                finished = true;
                // Time is capped at the stopping time, so travel stops at v²/2a. Example: v = a =
                // 1853 stops at 1 s after 926.5 px, stored as 926.
                timePassed = velocity / deceleration;
            }
            float distance = velocity * timePassed - deceleration * timePassed
                    * timePassed / 2;
            if (!forward) {
                distance = -distance;
            }
            currentValue = (int) (startValue + distance);
        }
        // Returns true on the call that finishes, so the caller still reads the final position.
        return continueRun;
    }
    
    @Override
    public boolean isFinished() {
        return finished;
    }
    
    @Override
    public final int getCurrX() {
        return currentValue;
    }
    
    @Override
    public int getFinalX() {
        return finalPos;
    }
    
    @Override
    public void abortAnimation() {
        // Leaves velocity and direction as they were; startScroll sets both again.
        startValue = 0;
        currentValue = 0;
        finalPos = 0;
        startTime = 0;
        finished = true;
    }
}
