/*
 * Watches touches on the theme scroller and, when a gesture ends, points the more button toward
 * the side that still has hidden thumbnails.
 */
package com.norrobex.readpage;

import android.view.MotionEvent;
import android.view.View;

import com.norrobex.overseas.R;

class ThemeScrollTouchListener implements View.OnTouchListener {
   final ReadMenuViewEx menu;

   ThemeScrollTouchListener(ReadMenuViewEx menu) {
      this.menu = menu;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
      if(actionMask == MotionEvent.ACTION_UP || actionMask == MotionEvent.ACTION_CANCEL) {
         // Arrows change only when the row is wider than the scroller. For example, with a 300
         // wide scroller, scrollX 200 and a 500 wide row, the right end is reached and the arrow
         // points left. At scrollX 0 it points right, and in between it stays as it was.
         if(this.menu.themeScroll.getWidth() < this.menu.themeContainer.getWidth()) {
            if(this.menu.themeScroll.getWidth() + this.menu.themeScroll.getScrollX() == this.menu.themeContainer.getWidth()) {
               this.menu.themeMoreButton.setImageResource(R.drawable.mb_readmenu_theme_left_more);
            } else if(this.menu.themeScroll.getScrollX() == 0) {
               this.menu.themeMoreButton.setImageResource(R.drawable.mb_readmenu_theme_right_more);
            }
         }
      }

      // Returning false lets the scroll view still handle the touch itself.
      return false;
   }
}
