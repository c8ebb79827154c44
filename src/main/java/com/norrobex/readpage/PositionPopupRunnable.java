/*
 * Places the recommendation icon over the top-right corner of the font layout, using the layout's
 * window position, then shows it.
 */
package com.norrobex.readpage;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

class PositionPopupRunnable implements Runnable {
   final ReadMenuViewEx menu;

   PositionPopupRunnable(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public void run() {
      // The position is read when this task runs, so the font layout must already be laid out;
      // before that its location and width can still be zero.
      int[] xinheiLoc = new int[2];
      this.menu.xinheiFontLayout.getLocationInWindow(xinheiLoc);
      FrameLayout.LayoutParams popLp = (FrameLayout.LayoutParams)this.menu.recomIcon.getLayoutParams();
      // The icon's centre lands on the font layout's top-right corner,
      // e.g. location (100,400), width 200, half width 20 gives margins 280 and 380.
      popLp.gravity = Gravity.TOP | Gravity.LEFT;
      popLp.leftMargin = xinheiLoc[0] + this.menu.xinheiFontLayout.getWidth() - this.menu.recomIconHalfWidth;
      popLp.topMargin = xinheiLoc[1] - this.menu.recomIconHalfWidth;
      this.menu.recomIcon.setVisibility(View.VISIBLE);
      // The new margins take effect only on the next layout pass, which requestLayout schedules.
      this.menu.recomIcon.requestLayout();
   }
}
