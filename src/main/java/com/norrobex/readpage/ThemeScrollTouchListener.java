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
      // 255 masks off the pointer index. Action 1 is ACTION_UP and 3 is ACTION_CANCEL.
      int actionMask = event.getAction() & 255;
      if(actionMask == 1 || actionMask == 3) {
         // Only when the themes overflow the scroll view. At the right end the arrow points left;
         // at the start it points right.
         if(this.menu.themeScroll.getWidth() < this.menu.themeContainer.getWidth()) {
            if(this.menu.themeScroll.getWidth() + this.menu.themeScroll.getScrollX() == this.menu.themeContainer.getWidth()) {
               this.menu.themeMoreButton.setImageResource(R.drawable.mb_readmenu_theme_left_more);
            } else if(this.menu.themeScroll.getScrollX() == 0) {
               this.menu.themeMoreButton.setImageResource(R.drawable.mb_readmenu_theme_right_more);
            }
         }
      }

      // Returns false so the scroll view still handles the gesture.
      return false;
   }
}
