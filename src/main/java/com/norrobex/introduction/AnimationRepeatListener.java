/*
 * Chains a second animation onto a button: when the animation this listener watches ends, the
 * holder's zoomDownAnim starts on the same button.
 */
package com.norrobex.introduction;

import android.view.animation.Animation;
import android.widget.Button;

class AnimationRepeatListener implements Animation.AnimationListener {
    final CommentListAdapter holder;
    private final Button button;

    AnimationRepeatListener(CommentListAdapter holder, Button button) {
        this.holder = holder;
        this.button = button;
    }

    /**
     * Runs once per finished animation, so the zoom-down follows the first effect instead of
     * overlapping it.
     */
    public void onAnimationEnd(Animation animation) {
        this.button.startAnimation(this.holder.zoomDownAnim);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
