/*
 * Claims every touch by returning true, so the view's own touch handling never runs and the event
 * counts as handled.
 */
package com.norrobex.readpage;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
   final ReadMenuViewEx menu;

   ConsumeTouchListener(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return true;
   }
}
