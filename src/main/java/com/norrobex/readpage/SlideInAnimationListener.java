/*
 * When an animation ends, shows the comment view and slides it in from the stored gravity, with a
 * margin of 60dp.
 */
package com.norrobex.readpage;

import android.view.View;
import android.view.animation.Animation;

import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ScreenUtil;

class SlideInAnimationListener implements Animation.AnimationListener {
   final ReadMenuViewEx menu;
   private final int gravity;

   SlideInAnimationListener(ReadMenuViewEx menu, int gravity) {
      this.menu = menu;
      this.gravity = gravity;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // The view is made visible before the slide starts, so the slide is seen on screen.
      this.menu.commentView.setVisibility(View.VISIBLE);
      AnimationUtil.slideWithMargin(this.menu.commentView, this.gravity, ScreenUtil.dipToPx(this.menu.getContext(), 60.0F));
   }

   /**
    * Repeat and start need no handling; only the end of the animation starts the slide.
    */
   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
