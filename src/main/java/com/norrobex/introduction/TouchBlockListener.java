/*
 * Swallows every touch on the view it is attached to, so the view never reacts to the user.
 */
package com.norrobex.introduction;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final RewardHonorView view;

    TouchBlockListener(RewardHonorView view) {
        this.view = view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks each event as consumed.
        return true;
    }
}
